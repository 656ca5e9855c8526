/*
 * Drives the rating-gift offer. checkIsShowDialog allows it only when more than three days have
 * passed since the dialog last opened. getScoreGiftInfo fetches the type 5 events, then asks for
 * the first event whether the user already holds it: code 0 shows ScoreDialog, records the time
 * and keeps the list in mList, and any other code marks the user as having the gift. getDiscount
 * then claims a coupon per event. Errors and empty replies go to GetScoreError with msg.arg2.
 */
package net.ralrivel.wepass.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.main.widget.ScoreDialog;
import net.ralrivel.wepass.function.study.fragment.entity.InfoEntity;
import net.ralrivel.wepass.function.study.fragment.entity.PreferentialEvenFindAllEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

public class ScoreGiftUtil {

    private Context mContext;
    private ScoreDialog scoreDialog;
    private GetScoreError mGetScoreError;
    private List<PreferentialEvenFindAllEntity> mList;
    /**
     * Own PreferenceService instance, used to save the user in the already-claimed path;
     * getDiscount saves through AppContext's preference instead.
     */
    private PreferenceService preferenceService;

    public ScoreGiftUtil(Context context, GetScoreError getScoreError) {
        mContext = context;
        mGetScoreError = getScoreError;
        scoreDialog = new ScoreDialog(context);
        preferenceService = new PreferenceService(mContext);
    }

    /**
     * Null until the findUserHas reply has code 0.
     */
    public List getGiftList() {
        return mList;
    }

    public boolean checkIsShowDialog() {
        PreferenceService preference = AppContext.getInstance().getPreference();
        // Key is the user id plus "_openScoreDialog"; it holds seconds since the epoch written by
        // showDialog. The default 0 makes the gap huge, so the dialog shows the first time.
        int openDialog = preference.getInt(UserManager.getInstance().getCurrentUser().getId() + "_openScoreDialog", 0);
        long currentTime = new Date().getTime();
        int i = (int) (currentTime / 1000);
        Log.i("openScoreDialog", "openScoreDialog   =   " + openDialog);
        Log.i("openScoreDialog", "i   =   " + i);
        // Show again only after three days (in seconds) since it was last opened
        if ((i - openDialog) > 259200) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns true when the current user's hasGetScoreGift flag is already set, i.e. the gift was
     * claimed.
     */
    public boolean getScoreGift() {
        User user = UserManager.getInstance().getCurrentUser();
        Log.i("isHasGetScoreGift", "isHasGetScoreGift  ==  " + user.isHasGetScoreGift());
        if (!user.isHasGetScoreGift()) {
            return false;
        }
        return true;
    }

    public void getScoreGiftInfo() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("type", "5");
        // Dialog shown here is cancelled in this handler and again in the findUserHas handler.
        LoadingProgressDialog.showLoadingProgressDialog(mContext);
        WepassHttpUtil.sendAsyncPostRequest("education.preferentialEven.findAll", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // A non-zero arg2 is taken as an error code; a null body is also an error, and
                // then arg2 may be 0.
                if (msg.arg2 != 0 || msg.obj == null) {
                    mGetScoreError.getScoreErrorListener(msg.arg2);
                } else {
                    final List<PreferentialEvenFindAllEntity> list = (List<PreferentialEvenFindAllEntity>) msg.obj;

                    if (list == null || list.isEmpty()) {
                        mGetScoreError.getScoreErrorListener(msg.arg2);
                    } else {
                        initDataPreferentialEventFindUserHas(list);
                    }
                }
            }
        }, 0, new TypeToken<List<PreferentialEvenFindAllEntity>>() {
        });
    }


    private void initDataPreferentialEventFindUserHas(final List<PreferentialEvenFindAllEntity> list) {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("type", "5");
        params.put("userId", UserManager.getInstance().getCurrentUser().getId());
        // Only the first event's id is checked, even when the list holds several.
        params.put("eventId", list.get(0).getPreferentialEventId());
        WepassHttpUtil.sendAsyncPostRequest("education.preferentialEvent.findUserHas", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (msg.arg2 != 0 || msg.obj == null) {
                    mGetScoreError.getScoreErrorListener(msg.arg2);
                } else {
                    final InfoEntity infoEntity = (InfoEntity) msg.obj;
                    if (infoEntity == null) {
                        mGetScoreError.getScoreErrorListener(msg.arg2);
                    } else {
                        // Code 0 means not yet claimed. Any other code saves the user with
                        // hasGetScoreGift set, so getScoreGift returns true from then on.
                        if (infoEntity.getCode() == 0) {
                            showDialog();
                            mList = list;
                        } else {
                            User user = UserManager.getInstance().getCurrentUser();
                            user.setHasGetScoreGift(true);
                            preferenceService.save("userLoginInfo", user);
                            mGetScoreError.getScoreErrorListener(msg.arg2);
                        }
                    }
                }
            }
        }, 0, InfoEntity.class);
    }

    private void showDialog() {
        scoreDialog.show();
        PreferenceService preference = AppContext.getInstance().getPreference();
        String id = UserManager.getInstance().getCurrentUser().getId();

        long l = new Date().getTime();
        // Same int seconds format that checkIsShowDialog subtracts from.
        int i = (int) (l / 1000);
        preference.save(id + "_openScoreDialog", i);
    }

    /**
     * Receives msg.arg2, which can be 0 when the failure was an empty or null reply.
     */
    public interface GetScoreError {
        void getScoreErrorListener(int error);
    }

    public ScoreDialog getScoreDialog() {
        return scoreDialog;
    }

    /**
     * Sends one education.getCoupon request per entry; they run asynchronously and their callbacks
     * may arrive in any order.
     */
    public void getDiscount(final List<PreferentialEvenFindAllEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            PreferentialEvenFindAllEntity data = list.get(i);
            TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
            };
            Map<String, String> paramMap = RequestParamsUtil.getParamsMapper();
            paramMap.put("couponId", data.getToolId());
            paramMap.put("type", "1");
            paramMap.put("eventId", data.getPreferentialEventId());
            paramMap.put("eventType", "5");
            final int finalI = i;
            WepassHttpUtil.sendAsyncPostRequest("education.getCoupon", paramMap, new HttpResponseCallback() {
                @Override
                public void onFailure(String r, HttpMessage httpMessage) {
                    // A failed request only closes the loading dialog, with no message.
                    LoadingProgressDialog.cancelLoadingDialog();
                }

                @Override
                public void onSuccess(String r, Map<String, String> responseHeaders, HttpMessage httpMessage, Object resultData) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    Map<String, Boolean> map = (Map<String, Boolean>) resultData;
                    // Only the callback for the last index shows the success toast and saves
                    // hasGetScoreGift, while a failure for any entry shows the failure toast.
                    if (finalI == list.size() - 1) {
                        if (map.get("success")) {
                            Toast.makeText(mContext, "评价优惠领取成功", Toast.LENGTH_SHORT).show();

                            User user = UserManager.getInstance().getCurrentUser();
                            user.setHasGetScoreGift(true);
                            AppContext.getInstance().getPreference().save("userLoginInfo", user);
                        }

                    }
                    if (!map.get("success")) {
                        Toast.makeText(mContext, "评价优惠领取失败", Toast.LENGTH_SHORT).show();
                    }


                }
            }, typeToken);
        }
    }


}
