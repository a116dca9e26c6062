/*
 * Base for presenters that run network requests off the main thread and deliver results on the
 * Android main thread. A subclass calls attachView in its constructor, which stores the view and
 * fetches the ApiClient. Request methods then hand an Observable and an observer to
 * addSubscription, or to addDownloadSubscription for downloads. Every observer joins one
 * CompositeDisposable, so detachView clears the view and cancels them all together.
 */
package cn.zendelio.pc.mvp;

import cn.zendelio.pc.net.ApiClient;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.ResponseBody;

import utils.Constant;
import utils.LogCat;

public class BasePresenter<V> {
    /**
     * Null before attachView and again after detachView; subclass callbacks read it directly.
     */
    public V mvpView;

    protected void attachView(V mvpView) {
        this.mvpView = mvpView;
        apiClient = ApiClient.getInstance();
    }

    public void detachView() {
        mvpView = null;
        onUnSubscribe();
    }

    /**
     * Created lazily by the first request. Once detachView disposes it, RxJava disposes any
     * observer added later at once.
     */
    private CompositeDisposable mCompositeDisposable;

    private void onUnSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Set only in attachView, so request methods must not run before the view is attached.
     */
    protected ApiClient apiClient;

    protected void addSubscription(Observable observable, DisposableObserver subscriber) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        Date date = new Date(System.currentTimeMillis());

        // The same Date is formatted for the log and for Constant.RequestTimestamp, so both show
        // one millisecond value, overwritten by each request.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        LogCat.e("date->", format.format(date));
        Constant.RequestTimestamp = format.format(date);

        // The observer is registered before subscribing, so detachView can cancel a request still
        // in flight.
        mCompositeDisposable.add(subscriber);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
    }

    protected void addDownloadSubscription(File file, Observable observable, DisposableObserver observer) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        mCompositeDisposable.add(observer);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LogUtils.d("write to file");
                        // This runs on a computation thread. The whole body stream is written to
                        // file before the item moves to the main thread, so the observer sees a
                        // finished file.
                        FileIOUtils.writeFileFromIS(file, responseBody.byteStream());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }

    protected JsonObject jsonObjectFactory(Object... kv) {
        try {
            JsonObject jsonObject = new JsonObject();
            int index = 0;
            // The loop runs kv.length / 2 times, taking a key and then a value. With three
            // arguments the last one is ignored. A null entry throws on toString; the exception is
            // printed and null is returned.
            for (int i = 0; i < kv.length / 2; i++) {
                jsonObject.addProperty(kv[index++].toString(), kv[index++].toString());
            }
            return jsonObject;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
