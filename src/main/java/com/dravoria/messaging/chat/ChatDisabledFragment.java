package com.dravoria.messaging.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dravoria.databinding.FragmentChatDisabledBinding;

/**
 * Chat tab shown when chat is not enabled for the dealer: only the fragment_chat_disabled notice.
 */
public class ChatDisabledFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return FragmentChatDisabledBinding.inflate(inflater, container, false).getRoot();
    }
}
