/*
 * Turns Firebase data, given as string-keyed maps, into the chat model objects. mapToMessage and
 * mapToChannel reuse mapToChatUser for authors and members, and mapToMessage uses
 * mapToChatAttachment for each attachment. Most values are read with String.valueOf, so a missing
 * field becomes the text "null" rather than a null reference. Optional string fields are set only
 * when they actually hold a String.
 */
package com.dravoria.connect.apifacade;

import android.util.Log;

import com.google.firebase.Timestamp;
import com.dravoria.messaging.application.SessionManager;
import com.dravoria.messaging.chat.attachments.ChatAttachment;
import com.dravoria.messaging.models.Channel;
import com.dravoria.messaging.models.ChatUser;
import com.dravoria.messaging.models.Member;
import com.dravoria.messaging.models.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

class Mapper {

    private static final String TAG = Mapper.class.getSimpleName();

    public static Channel mapToChannel(Map<String, Object> data) {
        if (data != null) {
            Channel channel = new Channel();
            // Without a "members" key the channel is returned with no chat users set.
            if (data.containsKey("members")) {

                ArrayList<ChatUser> chatUsers = new ArrayList<>();
                ArrayList<Map<String, Object>> members = (ArrayList<Map<String, Object>>) data.get("members");
                if (members != null) {
                    for (Map<String, Object> memberData : members) {
                        if (memberData != null) {
                            ChatUser chatUser = mapToChatUser(memberData);
                            // Marks the signed-in user by comparing against the session's user
                            // UID; a member without a uid gets the UID "null" and is not marked.
                            if (chatUser.getUid().equals(SessionManager.getInstance().getUserUID())) {
                                chatUser.setIsMe(true);
                            }
                            chatUsers.add(chatUser);
                        }
                    }
                }

                // Sorts by friendly name ignoring case, so "alice" comes before "Bob".
                Collections.sort(chatUsers, new ChatUserComparator());

                channel.setChatUsers(chatUsers);
            }
            return channel;
        } else {
            Log.e(TAG, "mapToChannel: error!");
            return null;
        }
    }

    private static class ChatUserComparator implements Comparator<ChatUser> {

        @Override
        public int compare(ChatUser o1, ChatUser o2) {
            return o1.getFriendlyName().compareToIgnoreCase(o2.getFriendlyName());
        }
    }

    /**
     * Returns null when the data has no uid; the "channel" map is read without a check, so it must
     * be present.
     */
    static Member mapToMember(Map<String, Object> data) {
        if (data.get("uid") != null) {
            Member member = new Member();
            member.setMemberUID(String.valueOf(data.get("uid")));

            if (data.containsKey("pinned")) {
                member.setIsPinned((Boolean) data.get("pinned"));
            }


            if (data.containsKey("lastMessage")) {
                Map<String, Object> lastMessage = (Map<String, Object>) data.get("lastMessage");
                Message message = mapToMessage(lastMessage);
                if (message != null) {
                    member.setLastMessage(message);
                }
            }

            if (data.containsKey("lastReadMessage")) {
                // Only the UID of the last read message is kept, and ApiFacade.messageRead
                // compares against it.
                Map<String, Object> lastMessageRead = (Map<String, Object>) data.get("lastReadMessage");
                Message message = new Message();
                message.setUID(String.valueOf(lastMessageRead.get("uid")));
                member.setLastMessageRead(message);
            }

            if (data.containsKey("unreadMessages")) {
                // Going through String.valueOf lets any numeric type parse; for example, a stored
                // 3L becomes "3" and then 3.
                member.setUnreadMessages(Integer.parseInt(String.valueOf(data.get("unreadMessages"))));
            }

            if (data.containsKey("muted")) {
                // Only text equal to "true", ignoring case, gives true; a null value gives false.
                member.setIsMuted(Boolean.parseBoolean(String.valueOf(data.get("muted"))));
            }

            Map<String, Object> channel = (Map<String, Object>) data.get("channel");
            // Missing channel fields become the string "null".
            member.setDisplayName(String.valueOf(channel.get("displayName")));
            member.setChannelUID(String.valueOf(channel.get("uid")));
            member.setChannelType(String.valueOf(channel.get("channelType")));

            return member;
        } else {
            Log.e(TAG, "mapToMember: error!");
            return null;
        }
    }

    static ChatUser mapToChatUser(Map<String, Object> data) {
        ChatUser chatUser = new ChatUser(
                String.valueOf(data.get("uid")),
                String.valueOf(data.get("displayName"))
        );

        // Only the exact string "ACTIVE" counts as active, so any other string, such as "active"
        // or "DISABLED", marks the user inactive, while a missing or non-string status leaves them
        // active.
        if (data.containsKey("status") && data.get("status") instanceof String) {
            chatUser.setIsActive(data.get("status").equals("ACTIVE"));
        } else {
            chatUser.setIsActive(true);
        }

        if (data.containsKey("email") && data.get("email") instanceof String) {
            chatUser.setEmail((String) data.get("email"));
        }

        return chatUser;
    }

    static ChatAttachment mapToChatAttachment(Map<String, Object> data) {
        ChatAttachment chatAttachment = new ChatAttachment(
                String.valueOf(data.get("uid"))
        );

        // Each optional field is copied only when it holds a String; otherwise it is left unset.
        if (data.containsKey("binaryContentType") && data.get("binaryContentType") instanceof String) {
            chatAttachment.setBinaryContentType((String) data.get("binaryContentType"));
        }
        if (data.containsKey("binaryFileName") && data.get("binaryFileName") instanceof String) {
            chatAttachment.setBinaryFileName((String) data.get("binaryFileName"));
        }

        if (data.containsKey("binaryUID") && data.get("binaryUID") instanceof String) {
            chatAttachment.setBinaryUID((String) data.get("binaryUID"));
        }

        return chatAttachment;
    }

    static Message mapToMessage(Map<String, Object> data) {
        Message msg = new Message();
        msg.setUID(String.valueOf(data.get("uid")));
        msg.setMessageBody(String.valueOf(data.get("message")));

        // The creation time is expected as a Firebase Timestamp and converted to a Date; without
        // it the date is left unset.
        Timestamp timestamp = (Timestamp) data.get("createdAt");
        if (timestamp != null) {
            msg.setDateCreated(timestamp.toDate());
        }

        Map<String, Object> author = (Map<String, Object>) data.get("user");
        if (author != null) {
            msg.setAuthor(mapToChatUser(author));
        }

        // Each attachment map is converted in order; with no "attachments" entry the message gets
        // no attachment list.
        ArrayList<Map<String, Object>> attachments = (ArrayList<Map<String, Object>>) data.get("attachments");
        if (attachments != null) {
            ArrayList<ChatAttachment> chatAttachments = new ArrayList();
            for (Map<String, Object> attachmentMap : attachments) {
                chatAttachments.add(mapToChatAttachment(attachmentMap));
            }
            msg.setAttachments(chatAttachments);
        }


        return msg;
    }
}
