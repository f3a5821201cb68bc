/*
 * Sends follow and unfollow requests for a topic id and broadcasts the outcome. addFollow and
 * removeFollow share one singleton's list of ids that have a request in flight, so a repeat call
 * for the same id is dropped until the first one finishes. Each accepted id goes to a
 * FollowProcessEntity, whose process method checks login and calls VMIS.subscribe with flag "1" or
 * "0". Every callback frees the id and posts an FSFollowStateNotify on the default EventBus with
 * the state the topic should now show, along with a toast.
 */
package com.milavia.tv.vsmart.follow;

import android.text.TextUtils;

import com.milavia.tv.fsnet.entity.VMIS.SubscribeResult;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * follow api.
 *
 */
public class FSFollowAPI {
    /**
     * Created lazily by instance() and never reset, so all callers share one requestList.
     */
    static FSFollowAPI instance;

    /**
     * Topic ids whose request has not finished yet. An id is added before process() runs and
     * removed either in process() when the user is not logged in or in each onSuccess and onFailed
     * callback.
     */
    private List<String> requestList;

    /**
     * Locking on the class object means two threads calling this at once still get the same
     * object.
     */
    public static FSFollowAPI instance() {
        synchronized (FSFollowAPI.class) {
            if (instance == null) {
                instance = new FSFollowAPI();
            }
            return instance;
        }
    }

    private FSFollowAPI(){
        requestList = new ArrayList<String>();
    }

    /**
     * The credit report is sent before the duplicate check, so it goes out even for calls that are
     * then dropped. Without user info, empty strings stand in for user id and token.
     */
    public void addFollow(String id) {

        if (FSUser.getInstance().getUserInfo() != null) {
            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "subscribe",
                    FSUser.getInstance().getUserInfo().getUser_id(),
                    FSUser.getInstance().getUserInfo().getToken());
        } else {
            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "subscribe",
                    "", "");
        }

        // If addFollow("42") is called twice before the first response, the second call returns
        // here, and no event is posted for it.
        if (requestList.contains(id)) {
            return;
        }
        requestList.add(id);
        FollowProcessEntity entity = new FollowProcessEntity(id, true);
        entity.process();
    }

    /**
     * Uses the same in-flight guard as addFollow, so a pending follow on an id also blocks an
     * unfollow on it, and the reverse. No credit report is sent here.
     */
    public void removeFollow(String id) {

        if (requestList.contains(id)) {
            return;
        }
        requestList.add(id);
        new FollowProcessEntity(id, false).process();
    }

    /**
     * EventBus payload whose isFollow is the state the topic should show after the request, not
     * whether the request succeeded.
     */
    public static class FSFollowStateNotify {
        String topicId;

        public FSFollowStateNotify(String id, boolean isFollow) {
            topicId = id;
            this.isFollow = isFollow;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public boolean isFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        boolean isFollow;
    }

    /**
     * Inner class, so its callbacks change the enclosing instance's requestList directly.
     */
    private class FollowProcessEntity {

        String topicId;

        boolean isFollow;

        public FollowProcessEntity(String id, boolean isFollow) {
            this.topicId = id;
            this.isFollow = isFollow;
        }

        public void process() {
            // The pending entry must be removed here because no callback will come to remove it,
            // and a kept entry would block every later call for this id.
            if (!FSUser.getInstance().isLogin()) {
                // no request is sent, so release the pending entry
                requestList.remove(topicId);
                ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.login_first);
                return;
            }
            if (isFollow)
                VMIS.instance().subscribe(topicId, FSUser.getInstance().getUserInfo().getToken(),
                        FSUser.getInstance().getUserInfo().getUser_id(), "1", new FSSubscriber<SubscribeResult>() {
                            @Override
                            public void onSuccess(SubscribeResult subResult) {
                                requestList.remove(topicId);

                                // TextUtils.equals returns false for a null message, so any reply
                                // other than exactly "ok" counts as a failed follow and posts
                                // false.
                                if (TextUtils.equals(subResult.getMsg(), "ok")) {
                                    FSFollowAPI.FSFollowStateNotify info = new FSFollowAPI.FSFollowStateNotify(topicId, true);
                                    EventBus.getDefault().post(info);
                                    ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.add_follow_success);
                                } else {
                                    FSFollowAPI.FSFollowStateNotify info = new FSFollowAPI.FSFollowStateNotify(topicId, false);
                                    EventBus.getDefault().post(info);
                                    ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.add_follow_faile);
                                }
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                // On a network or other error, the id is freed and false is posted
                                // so listeners return to the unfollowed state.
                                requestList.remove(topicId);
                                FSFollowAPI.FSFollowStateNotify info = new FSFollowAPI.FSFollowStateNotify(topicId, false);
                                EventBus.getDefault().post(info);
                                ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.add_follow_faile);
                            }
                        });
            else
                VMIS.instance().subscribe(topicId, FSUser.getInstance().getUserInfo().getToken(), FSUser.getInstance()
                        .getUserInfo().getUser_id(), "0", new FSSubscriber<SubscribeResult>() {
                    @Override
                    public void onSuccess(SubscribeResult subResult) {
                        requestList.remove(topicId);
                        // A successful unfollow posts false. A reply other than "ok" posts true,
                        // because the topic stays followed.
                        if (TextUtils.equals(subResult.getMsg(), "ok")) {
                            FSFollowAPI.FSFollowStateNotify info = new FSFollowAPI.FSFollowStateNotify(topicId, false);
                            EventBus.getDefault().post(info);
                            ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.remove_follow_success);
                        } else {
                            FSFollowAPI.FSFollowStateNotify info = new FSFollowAPI.FSFollowStateNotify(topicId, true);
                            EventBus.getDefault().post(info);
                            ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.remove_follow_fail);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // When an unfollow fails, true is posted so listeners go back to showing
                        // the topic as followed.
                        requestList.remove(topicId);
                        FSFollowAPI.FSFollowStateNotify info = new FSFollowAPI.FSFollowStateNotify(topicId, true);
                        EventBus.getDefault().post(info);
                        ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.remove_follow_fail);
                    }
                });
        }
    }
}
