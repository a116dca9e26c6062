/*
 * Gives fragments one creation path: inflate the subclass's layout, bind its views with
 * ButterKnife, register the host callbacks, then set up the views. The bindings are released when
 * the view is destroyed.
 */
package cn.zendelio.pc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base fragment. Subclasses supply the layout id, the host callbacks and the view setup;
 * onCreateView inflates, binds, then calls registerEvent and initView in that order.
 */
public abstract class BaseFragment extends Fragment
{
    private Unbinder unbinder;

    //获取视图资源
    protected abstract int getLayoutId();
    //初始化视图和事件
    protected abstract void initView();
    //绑定宿主回调
    protected abstract void registerEvent(Context mContext);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before registerEvent and initView, so both can use the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        registerEvent(getContext());
        initView();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The bound fields are null after this, so code that runs after onDestroyView must not use
        // them.
        unbinder.unbind();
    }
}
