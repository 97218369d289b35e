/*
 * Runs a callback's asyncMethod on a worker thread and hands its return value to syncMethod on the
 * main thread, through AsyncTask's doInBackground and onPostExecute.
 */
package com.melmenia.ycb.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;

/**
 * 异步任务类
 *
 */
public class AsyncTaskUtil extends AsyncTask<Void, Integer, Object>
{
	private IAsyncTaskCallback callback;
	
	/**
	 * 进行异步操作的接口
	 *
	 */
	public interface IAsyncTaskCallback
	{
		/**
		 * 在其内部编写不涉及UI的操作代码
		 * @return
		 */
		Object asyncMethod();
		/**
		 * 在其内部编写使用UI的操作代码
		 * @param object
		 */
		void syncMethod( Object object );
	}

	public AsyncTaskUtil( IAsyncTaskCallback callback )
	{
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Void... params)
	{
		if( callback != null ) return callback.asyncMethod();
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if( callback != null ) callback.syncMethod( result );
	}

	/**
	 * 开始异步方法
	 */
	@TargetApi(11)
	public void start()
	{
		// Uses the shared ThreadUtil pool instead of AsyncTask's default serial executor, so tasks
		// can run in parallel; with a null callback the task does nothing.
		executeOnExecutor( ThreadUtil.THREAD_POOL, new Void[0] );
	}
}
