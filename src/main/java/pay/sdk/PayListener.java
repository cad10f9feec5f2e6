/*
 * Receives payment results and the loaded product list as JSON text.
 */
package pay.sdk;

public interface PayListener {
    /**
     * 支付完成后回调
     */
    void onPayResult(int code, String payInfo);

    /**
     * 支付信息获取完成
     */
    void onProductsLoaded(String jsonObj);
}
