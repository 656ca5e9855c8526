// Stand-in for the CC live-video SDK (com.bokecc.sdk.mobile.live, not served here): the room's event callbacks.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public interface DWLiveListener {
    void onQuestion(Question question);

    void onAnswer(Answer answer);

    void onLiveStatus(DWLive.PlayStatus status);

    void onPublicChatMessage(ChatMessage chatMessage);

    void onPrivateQuestionChatMessage(ChatMessage chatMessage);

    void onPrivateAnswerChatMessage(ChatMessage chatMessage);

    void onPrivateChat(PrivateChatInfo info);

    void onPrivateChatSelf(PrivateChatInfo info);

    void onUserCountMessage(int count);

    void onNotification(String msg);

    void onInformation(String msg);

    void onException(DWLiveException exception);

    void onInitFinished(int playSourceNum, List<QualityInfo> qualityInfos);

    void onSilenceUserChatMessage(ChatMessage chatMessage);

    void onKickOut();

    void onLivePlayedTime(int time);

    void onLivePlayedTimeException(Exception exception);

    void isPlayedBack(boolean playedBack);

    void onStatisticsParams(Map<String, String> statisticsParams);

    void onCustomMessage(String msg);

    void onBanStream(String reason);

    void onUnbanStream();

    void onAnnouncement(boolean isRemove, String announcement);

    void onRollCall(int duration);

    void onVoteStart(int voteCount, int voteType);

    void onVoteStop();

    void onVoteResult(JSONObject result);

    void onStreamEnd(boolean isNormal);

    void onLotteryResult(boolean isWin, String lotteryCode, String lotteryId, String winnerName);

    void onStartLottery(String lotteryId);

    void onStopLottery(String lotteryId);
}
