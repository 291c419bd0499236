package com.dravoria.messaging.chat.channels;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.ListenerRegistration;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.messaging.chat.ChatClientManager;
import com.dravoria.messaging.chat.listeners.TaskCompletionListener;
import com.dravoria.messaging.models.Channel;
import com.dravoria.messaging.models.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * The singleton is created when the class loads. Its constructor reads the chat client manager
 * from the application instance, so that instance must exist by then.
 */
public class ChannelManager {

    private static final String TAG = ChannelManager.class.getSimpleName();

    /**
     * This is true while a fetch is running. A second call fails at once through
     * onChannelsLoadingFailure. Success, error and a missing client all clear it, but a missing
     * client calls neither listener method.
     */
    boolean mIsPopulatingChannels;

    private static ChannelManager sharedManager = new ChannelManager();
    private ChatClientManager chatClientManager;
    private ListenerRegistration mListener;
    private ListenerRegistration mListenerChannel;
    private Handler handler;
    List<Member> members;

    private ChannelManager() {
        chatClientManager = RepairVideoMainApplication.getInstance().getChatClientManager();
        // The handler is bound to the looper of the thread that first loads this class, or to the
        // main looper when that thread has none.
        handler = setupListenerHandler();
    }

    public static ChannelManager getInstance() {
        return sharedManager;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void populateUserChannels(final LoadChannelListener listener) {
        if(!mIsPopulatingChannels){
            mIsPopulatingChannels = true;
        } else {
            listener.onChannelsLoadingFailure();
            return;
        }

        if(chatClientManager == null){
            mIsPopulatingChannels = false;
            return;
        }

        // The fetch is posted, so it starts on the handler's looper thread rather than the
        // caller's thread.
        handler.post(() ->
                ApiFacade.getChatChannels(new TaskCompletionListener<ArrayList<Member>, String>() {
                    @Override
                    public void onSuccess(ArrayList<Member> response) {
                        // The list is created once and then refilled in place. getMembers returns
                        // null before the first success, and afterwards the same object that
                        // listeners received.
                        if (members == null) {
                            members = new ArrayList<>();
                        }
                        members.clear();
                        members.addAll(response);
                        listener.onChannelsFinishedLoading(members);
                        // The flag is cleared after the listener runs, so a populate call made
                        // from inside onChannelsFinishedLoading is refused.
                        mIsPopulatingChannels = false;
                    }

                    @Override
                    public void onError(String error) {
                        mIsPopulatingChannels = false;
                        listener.onChannelsLoadingFailure();
                    }
                }));
    }

    public void setChatMemberListener(@NonNull OnMemberUpdated callback) {
        // Only one member listener exists at a time. A new one is registered after removeListener
        // clears it.
        if (mListener == null) {
            mListener = ApiFacade.setChatMembersListener(callback);
        }
    }

    public void setChatChannelListener(@NonNull String channelId, @NonNull OnChannelUpdated callback) {
        // Only one channel listener exists at a time. A call with another channelId is ignored
        // until removeChannelListener clears it.
        if (mListenerChannel == null) {
            mListenerChannel = ApiFacade.setChatChannelListener(channelId, callback);
        }
    }

    public void removeListener() {
        if (mListener != null) {
            mListener.remove();
            mListener = null;
        }
    }

    public void removeChannelListener() {
        if (mListenerChannel != null) {
            mListenerChannel.remove();
            mListenerChannel = null;
        }
    }

    /**
     * Returns a {@link Handler} to signal listener events on.
     *
     * @return a new Handler associated with the current thread's looper, or the main looper.
     */
    private Handler setupListenerHandler() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            return new Handler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            return new Handler(looper);
        }
        throw new IllegalArgumentException("Channel Listener must have a Looper.");
    }

    //region listeners

    public interface OnMemberUpdated {
        void onMemberUpdated(Member member, DocumentChange.Type type);
    }

    public interface OnChannelUpdated {
        void onChannelUpdated(Channel channel, DocumentChange.Type type);
    }

    //endregion
}
