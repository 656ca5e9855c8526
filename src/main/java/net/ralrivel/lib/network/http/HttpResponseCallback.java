package net.ralrivel.lib.network.http;

/**
 * 接口调用的回调。类型参数只标明期望的 data 类型；回调方法声明在非泛型的 HttpCallback 里，
 * 这样按原始类型使用的匿名类也能以 Map&lt;String, String&gt; 参数覆盖它们。
 *
 * @param <T> 应答 data 解析成的类型
 */
public interface HttpResponseCallback<T> extends HttpCallback {
}
