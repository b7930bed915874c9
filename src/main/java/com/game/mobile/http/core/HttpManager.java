/*
 * Runs HTTP requests off the main thread. Each get or post wraps the call in a new AsyncTask and
 * starts it on one shared cached thread pool, and results reach the callback through the task's
 * onPostExecute. The constructor installs a process-wide CookieManager that accepts all cookies.
 * HttpClient casts this handler for sending and storing cookies, so an instance must exist before
 * the first request.
 */
package com.game.mobile.http.core;

import com.game.mobile.http.HttpProcessor;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.request.HttpRequestTask;
import com.game.mobile.http.request.RequesterTask;
import com.game.mobile.http.request.RequestExecutor;
import com.game.mobile.utils.LogUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpManager implements HttpProcessor {
	/**
	 * A cached pool reuses idle threads and creates new ones without a limit, so concurrent
	 * requests do not queue; the counter gives each thread a distinct name for the log.
	 */
	private static Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger threadCounter = new AtomicInteger(1);
		public Thread newThread(final Runnable r) {
			String threadName = "httptaskthread #" + threadCounter.getAndIncrement();
			LogUtil.i(threadName);
			return new Thread(r, threadName);
		}
	});

	public HttpManager(){
		// Each new instance replaces the default handler with an empty in-memory jar, dropping
		// cookies gathered so far.
		CookieManager cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);
	}

	@Override
	public void get(String url, String params, IHttpCallBack callback, Class model) {
		// HttpRequestTask adds a nonce to the URL and encrypts params; the model class decides how
		// the reply body is converted.
		new HttpRequestTask(url, params, "GET", callback, model).executeOnExecutor(executor);
	}

	@Override
    public void post(String url, String params, IHttpCallBack callback, Class model) {
		LogUtil.i("post ----2");
        new HttpRequestTask(url, params, "POST", callback, model).executeOnExecutor(executor);
    }

	@Override
	public void get(RequestExecutor requester, IHttpCallBack callback, Class model) {
		// The caller's RequestExecutor performs the request; the task is started without
		// arguments, so the executor receives an empty action string.
		new RequesterTask(requester, callback, model, "GET").executeOnExecutor(executor);
	}

    @Override
    public void post(RequestExecutor requester, IHttpCallBack callback, Class model) {
		LogUtil.i("post ----1");
        new RequesterTask(requester, callback, model, "POST").executeOnExecutor(executor);
    }
}
