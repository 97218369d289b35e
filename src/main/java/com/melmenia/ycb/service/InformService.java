package com.melmenia.ycb.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melmenia.ycb.config.INetCallback;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.net.BaseHttpUtil;
import com.melmenia.ycb.net.HttpRequest;
import com.melmenia.ycb.util.ThreadUtil;
import com.melmenia.ycb.util.Util;

public class InformService extends Service
{
	/** 上下文 */
	private Context mContext;

	public InformService()
	{
		mContext = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent comes when the system restarts the service after killing it. There is
		// nothing to send then, so the service stops.
		if (intent != null)
		{
			String msgId = intent.getStringExtra("msgId");
			if (Util.isEmpty(msgId))
			{
				stopSelf();
			}else{
				// The service stops only when the request calls back, whatever the result, and
				// only if no later start came in. It keeps running while a request is in flight.
				new HttpRequest(mContext, new INetCallback()
				{
					@Override
					public void callBack(int status, String maxTime, String data)
					{
						stopSelf(startId);
					}
				}).executeOnExecutor(ThreadUtil.THREAD_POOL, new String[] { BaseHttpUtil.get().getSingnUrl(msgId, BaseSharedUtil.getToken(mContext),
									BaseSharedUtil.getUserId(mContext)) });
			}
		}else{
			stopSelf();
		}

		// Keeps the default start mode that Service returns.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

}
