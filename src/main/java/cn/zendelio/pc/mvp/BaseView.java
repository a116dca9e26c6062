/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package cn.zendelio.pc.mvp;

public interface BaseView {

}
