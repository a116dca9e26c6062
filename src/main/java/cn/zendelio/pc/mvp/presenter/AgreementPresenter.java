/*
 * Presenter for AgreementView that only attaches the view and issues no requests of its own.
 */
package cn.zendelio.pc.mvp.presenter;

import cn.zendelio.pc.mvp.BasePresenter;
import cn.zendelio.pc.mvp.view.AgreementView;

public class AgreementPresenter extends BasePresenter<AgreementView> {
    public AgreementPresenter(AgreementView agreementView) {
        attachView(agreementView);
    }
}
