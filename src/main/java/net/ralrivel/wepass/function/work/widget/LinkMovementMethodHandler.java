package net.ralrivel.wepass.function.work.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.style.ImageSpan;

import java.util.ArrayList;

/**
 * 对TextView中链接的点击监听
 */
public class LinkMovementMethodHandler extends Handler{

	private Activity mActivity;

	public LinkMovementMethodHandler(Activity activity)
	{
		mActivity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Only what 200 is handled; the message object must be a MessageSpan whose getObj()
		// returns an Object array.
		if(msg.what==200){
			Object[] objs=(Object[])((MessageSpan)msg.obj).getObj();
			ArrayList<String> pic = new ArrayList<String>();
			for(Object obj:objs){
				// Spans that are not images are skipped; each image span adds its source to the
				// list, and the gallery is started once with all gathered sources.
				if(obj instanceof ImageSpan){
					ImageSpan imageSpan=(ImageSpan)obj;
					pic.add(imageSpan.getSource());
				}
			}
			if(!pic.isEmpty()){
					Intent intent = new Intent(mActivity.getApplicationInfo().packageName+".imagegallery");
					intent.putStringArrayListExtra("images", pic);
					// A missing gallery activity is only logged, so the tap does nothing instead
					// of crashing.
					try{
					mActivity.startActivity(intent);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
			}
		}
		
	}

}
