/*
 * Logs in to the live-class SDK for a Room and, on success, opens a player activity with the room
 * and the template's chat, pdf, qa and type settings. A room whose live state is Finished uses
 * DWLiveReplay and its replay activity; any other state uses DWLive and the live room activity.
 * initCCListener shows a loading dialog, stores the SDK instance and a new listener in the static
 * fields, then calls setLoginParams. setLoginParams reads those fields, so it needs initCCListener
 * to have set them for the same state first; otherwise it uses null or stale ones.
 */
package net.ralrivel.wepass.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.BaseActivity;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.manager.UserManager;

public class InitCCLoginListenerUtil {
	
	/**
	 * Set only by initCCListener's non-Finished branch and read by setLoginParams; it keeps the
	 * last room's instance until overwritten.
	 */
	public static  DWLive dwLive;
	public static DWLiveLoginListener dwLiveLoginListener ;
	
	/**
	 * Set only by initCCListener's Finished branch and read by setLoginParams.
	 */
	public static  DWLiveReplay dwLiveReplay;
	public static DWLiveReplayLoginListener dwLiveReplayLoginListener ;
	
	
	public static void setLoginParams(Room room){
		String roomId = room.getRoomId();
		String recordId = room.getReplayId();
		String nickName = UserManager.getInstance().getCurrentUser().getNickname();
		// A null or empty nickname is replaced with a fixed default display name.
		if(nickName==null||nickName.equals("")){
			nickName="学员";
		}
		String pwd=room.getStudentPassword();
		// Same test as in initCCListener; the two must stay in step so each login runs with the
		// listener built for it. Only replay login also passes the room's replay id.
		if(room.getLiveState().getValue()==LiveStateEnum.Finished.getValue()){
			dwLiveReplay.setLoginParams(dwLiveReplayLoginListener,Urls.CC_USERID,roomId,recordId,nickName,pwd);
			dwLiveReplay.startLogin();
		}else{
			dwLive.setDWLiveLoginParams(dwLiveLoginListener,Urls.CC_USERID, roomId,nickName, pwd);
			dwLive.startLogin();
		}
	}
	

	
	
	public static void initCCListener(final Context context,final Room currentRoom){
		LoadingProgressDialog.showLoadingProgressDialog(context);
		// States are compared by getValue(), so any state other than Finished counts as live here.
		if(currentRoom.getLiveState().getValue()==LiveStateEnum.Finished.getValue()){
			dwLiveReplay = DWLiveReplay.getInstance();
			// The callback owns currentRoom and context, and the dialog shown above stays up until
			// one of its methods runs.
			dwLiveReplayLoginListener = new DWLiveReplayLoginListener() {
				
				@Override
				public void onLogin(TemplateInfo templateInfo) {
					LoadingProgressDialog.cancelLoadingDialog();
					Intent intent = new Intent();
					String targetActivity = "net.ralrivel.wepass.function.live.activity.LiveReplayActivity";
					intent.putExtra("targetActivity",
							targetActivity);
					Log.e("ACE","loginSUCCES!!!!!!");
					Bundle bundle=new Bundle();
					bundle.putString("chat", templateInfo.getChatView());
					bundle.putString("pdf", templateInfo.getPdfView());
					bundle.putString("qa", templateInfo.getQaView());
					bundle.putString("roomType", templateInfo.getType());
					bundle.putSerializable("mCurrentRoom",currentRoom);
					intent.putExtras(bundle);
					((BaseActivity)(context)).startActivity(context, intent);
				}

				@Override
				public void onException(DWLiveException e) {
					// A failed replay login still opens the replay activity, but only the room is
					// passed and none of the template extras.
					LoadingProgressDialog.cancelLoadingDialog();
					Bundle  bundle=new Bundle();
					bundle.putSerializable("mCurrentRoom",currentRoom);
					Intent intent = new Intent();
					String targetActivity = "net.ralrivel.wepass.function.live.activity.LiveReplayActivity";
					intent.putExtra("targetActivity",
							targetActivity);
					intent.putExtras(bundle);
					((BaseActivity)(context)).startActivity(context, intent);
				}
			};
		}else{
			// Only a room with a start time is checked: when DateUtils.getTime30 returns false,
			// the dialog is closed, a toast is shown, and the method returns before any listener
			// is built or login started.
			if(currentRoom.getStartTime()!=null&&!(DateUtils.getTime30(currentRoom.getStartTime(), System.currentTimeMillis()))){
				LoadingProgressDialog.cancelLoadingDialog();
				Toast.makeText(context, "直播开始前30分钟才能进哦~", Toast.LENGTH_SHORT).show();
				return;
			}
			dwLive = DWLive.getInstance();
			dwLiveLoginListener = new DWLiveLoginListener() {
				
				@Override
				public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo,
						PublishInfo publishInfo) {
					 // The cast in the last step needs context to be a BaseActivity, or it throws
					 // ClassCastException.
					 LoadingProgressDialog.cancelLoadingDialog();
					 Log.e("ACE","loginSUCCES!");
					Intent intent = new Intent();
					String targetActivity = "net.ralrivel.wepass.function.live.activity.LiveRoomActivity";
					intent.putExtra("targetActivity",
							targetActivity);
					Bundle bundle=new Bundle();
					bundle.putString("chat", templateInfo.getChatView());
					bundle.putString("pdf", templateInfo.getPdfView());
					bundle.putString("qa", templateInfo.getQaView());
					bundle.putString("roomType", templateInfo.getType());
					bundle.putSerializable("mCurrentRoom",currentRoom);
					intent.putExtras(bundle);
					((BaseActivity)(context)).startActivity(context, intent);

				}
				
				@Override
				public void onException(DWLiveException e) {
					 // A failed live login only closes the dialog: no navigation and no message.
					 LoadingProgressDialog.cancelLoadingDialog();
				}
			};
		}
		// Runs after the branch above has assigned the listener, so the SDK gets the callback that
		// was just built.
		setLoginParams(currentRoom);
	}
}
