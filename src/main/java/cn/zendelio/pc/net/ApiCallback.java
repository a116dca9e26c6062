/*
 * Turns one RxJava response stream into presenter callbacks: onNext unwraps a BaseEntity envelope
 * into onSuccess or onFailure, onError maps HTTP errors to short messages, and onFinish ends the
 * call. A null BaseView suppresses the success and failure callbacks.
 */
package cn.zendelio.pc.net;

import cn.zendelio.pc.entity.BaseEntity;
import cn.zendelio.pc.mvp.BaseView;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.observers.DisposableObserver;

import retrofit2.HttpException;

import utils.Constant;

public abstract class ApiCallback<M> extends DisposableObserver<M> {
    private BaseView mvpView;
    protected ApiCallback(BaseView v) {
        this.mvpView=v;
    }

    public abstract void onSuccess(M t);

    public abstract void onFinish();

    public abstract void onFailure(String msg);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            int errorCode = he.code();
            String errorMessage = he.getMessage();

            // For example, a 504 becomes the network message and a 502 or 404 becomes the
            // server-error message. Any other code keeps the HttpException message.
            if(errorCode==504){
                errorMessage="网络不给力";
            }

            if(errorCode==502||errorCode==404){
                errorMessage="服务器异常";
            }

            if(mvpView!=null)onFailure(errorMessage);
        } else {
            if(mvpView!=null)onFailure(e.getMessage());
        }
        if(mvpView!=null) {
            LogUtils.e(e.toString());
        }
        // This runs even when the view is null, unlike onComplete, so an error always ends in
        // onFinish.
        onFinish();
    }

    @Override
    public void onNext(M m) {
        if(mvpView!=null) {
            // The update server returns plain payloads, not wrapped in BaseEntity
            if(Constant.HOST.equals(Constant.UPDATEHOST))
                onSuccess(m);
            else{
                // For any other host, M must be a BaseEntity or this cast throws
                // ClassCastException. Success depends only on non-null data, so a Boolean false
                // payload still reaches onSuccess.
                BaseEntity b = (BaseEntity)m;
                if(b.getData()!=null){
                    onSuccess(m);
                }else{
                    if(b.getMsg()!=null){
                        onFailure(b.getMsg());
                    }else{
                        onFailure("服务器异常");
                    }
                }
            }
        }
    }

    @Override
    public void onComplete() {
        if(mvpView!=null) onFinish();
    }
}
