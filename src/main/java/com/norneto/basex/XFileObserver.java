package com.norneto.basex;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Collapses bursts of file events in one directory into a single listener call on the main thread,
 * made 1 s after the last relevant event.
 */
public class XFileObserver extends FileObserver
{
	private static final long DELAY_RUN_TIME = TimeUnit.SECONDS.toMillis(1);
	interface XObserverListener
	{
		public void onChange(String name);
	}

	private XObserverListener _observerListener;
	private Handler _handler = new Handler(Looper.getMainLooper());
	private Runnable _delayRun;
	private String _sObserverPath;
	private String _sObserverName;

	public XFileObserver(String containFile){
		super(containFile);
		_sObserverPath = containFile;

		_delayRun = new Runnable(){
			public void run(){
				onDispatch();
			}
		};
	}
	
	/**
	 * The name is cleared before the callback so the next event starts fresh. With no listener
	 * set, the name is kept; with no name (already taken by an earlier dispatch), nothing is
	 * called. It and onEvent run on different threads, so each holds the observer's lock.
	 */
	private synchronized void onDispatch(){
		if (_observerListener != null && _sObserverName != null)
		{
			String str = _sObserverName;
			_sObserverName = null;
			_observerListener.onChange(str);
		}
	}
	
	public String getObserverPath(){
		return _sObserverPath;
	}
	
	@Override
	public synchronized void onEvent(int event, String path){
		switch(event){
			// Each create or finished write restarts the 1 s timer. Names starting with "." are
			// stored but never dispatched from here.
			case FileObserver.CREATE:
			case FileObserver.CLOSE_WRITE:
				_sObserverName = path;
				_handler.removeCallbacks(_delayRun);
				if(!(_sObserverName == null || _sObserverName.startsWith(".") ))
				{
					_handler.postDelayed(_delayRun, DELAY_RUN_TIME);
				}
				break;
			case FileObserver.MOVED_FROM:
				// Moving the pending dot-named file away cancels its timer.
				if(_sObserverName != null  && _sObserverName.startsWith(".") && _sObserverName.equals(path)){
					_handler.removeCallbacks(_delayRun);
				}
				break;
			case FileObserver.MOVED_TO:
				// A rename to a different name, such as a dot-named file moved into place,
				// restarts the timer under the new name. It only acts when a name is already
				// stored.
				if(_sObserverName != null && path != null && !_sObserverName.equals(path)){
					_sObserverName = path;
					_handler.removeCallbacks(_delayRun);
					_handler.postDelayed(_delayRun, DELAY_RUN_TIME);
				}
				break;
			default:
				break;
		}
	}


	public void setListener(XObserverListener listener){
		_observerListener = listener;
	}
	
	public void startWorking(){
		startWatching();
	}
	
	/**
	 * Drops any pending dispatch so no callback fires after stopping.
	 */
	public void stopWorking(){
		stopWatching();
		_handler.removeCallbacks(_delayRun);
		_sObserverName = null;
	}

}
