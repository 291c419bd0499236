/*
 * Binds the views of the activity_create_chat layout to typed fields: an app bar, a chip group,
 * several containers and toggles, two edit texts, a recycler view, text views, list containers and
 * an included toolbar. Either inflate method inflates the layout and passes the tree to bind,
 * which can also be given a tree inflated elsewhere. bind runs 22 id lookups in order and stops at
 * the first view it cannot find. It takes the messages container to be the root itself and wraps
 * the toolbar view in its own nested binding. A binding is constructed only after every lookup
 * succeeds, and getRoot returns the top-level ConstraintLayout.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.ChipGroup;
import com.dravoria.R;

public final class ActivityCreateChatBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final ChipGroup cgUsers;

    @NonNull
    public final ConstraintLayout clCircles;

    @NonNull
    public final ConstraintLayout clMembers;

    @NonNull
    public final LinearLayout clName;

    @NonNull
    public final ConstraintLayout clTopButtons;

    @NonNull
    public final ConstraintLayout clTopToggles;

    @NonNull
    public final ConstraintLayout clUserList;

    @NonNull
    public final EditText etName;

    @NonNull
    public final HorizontalScrollView hsvChips;

    @NonNull
    public final RecyclerView listViewUsers;

    /**
     * Not a separate child: bind stores the root view itself here, so this field and getRoot()
     * return the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout messagesContainer;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final ToggleButton tbMembers;

    @NonNull
    public final ToggleButton tbName;

    /**
     * Holds a nested binding for the view with id toolbar, produced by ToolbarBinding.bind, rather
     * than the view itself.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    @NonNull
    public final TextView tvMessageDescription;

    @NonNull
    public final TextView tvMessageTitle;

    @NonNull
    public final TextView tvStart;

    /**
     * Typed as plain View, like vCircleName, so only View methods are available on it without a
     * cast.
     */
    @NonNull
    public final View vCircleMembers;

    @NonNull
    public final View vCircleName;

    @NonNull
    public final LinearLayout vEmptyList;

    @NonNull
    public final LinearLayout vMessageList;

    /**
     * Private, so instances come only from bind; the root plus 23 fields are passed in declaration
     * order and assigned once.
     */
    private ActivityCreateChatBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppBarLayout appBarLayout, @NonNull ChipGroup cgUsers,
            @NonNull ConstraintLayout clCircles, @NonNull ConstraintLayout clMembers,
            @NonNull LinearLayout clName, @NonNull ConstraintLayout clTopButtons,
            @NonNull ConstraintLayout clTopToggles, @NonNull ConstraintLayout clUserList,
            @NonNull EditText etName, @NonNull HorizontalScrollView hsvChips,
            @NonNull RecyclerView listViewUsers, @NonNull ConstraintLayout messagesContainer,
            @NonNull EditText searchInput, @NonNull ToggleButton tbMembers,
            @NonNull ToggleButton tbName, @NonNull ToolbarBinding toolbar,
            @NonNull TextView tvMessageDescription, @NonNull TextView tvMessageTitle,
            @NonNull TextView tvStart, @NonNull View vCircleMembers, @NonNull View vCircleName,
            @NonNull LinearLayout vEmptyList, @NonNull LinearLayout vMessageList) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.cgUsers = cgUsers;
        this.clCircles = clCircles;
        this.clMembers = clMembers;
        this.clName = clName;
        this.clTopButtons = clTopButtons;
        this.clTopToggles = clTopToggles;
        this.clUserList = clUserList;
        this.etName = etName;
        this.hsvChips = hsvChips;
        this.listViewUsers = listViewUsers;
        this.messagesContainer = messagesContainer;
        this.searchInput = searchInput;
        this.tbMembers = tbMembers;
        this.tbName = tbName;
        this.toolbar = toolbar;
        this.tvMessageDescription = tvMessageDescription;
        this.tvMessageTitle = tvMessageTitle;
        this.tvStart = tvStart;
        this.vCircleMembers = vCircleMembers;
        this.vCircleName = vCircleName;
        this.vEmptyList = vEmptyList;
        this.vMessageList = vMessageList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCreateChatBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, leaving the caller to place getRoot(), for
        // example through setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCreateChatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the returned view is the layout root and not the parent;
        // a given parent only provides layout parameters. When attachToParent is true, parent must
        // be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.activity_create_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCreateChatBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; on the first missing one, leaves the block
        // with its id so the error can name it.
        int id;
        missingId: {
            // Example: if the first six views are found but cl_top_toggles is missing, id holds
            // R.id.cl_top_toggles at the break, the error names it, and the remaining lookups, the
            // toolbar binding included, never run.
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.cg_users;
            ChipGroup cgUsers = rootView.findViewById(id);
            if (cgUsers == null) {
                break missingId;
            }

            id = R.id.cl_circles;
            ConstraintLayout clCircles = rootView.findViewById(id);
            if (clCircles == null) {
                break missingId;
            }

            id = R.id.cl_members;
            ConstraintLayout clMembers = rootView.findViewById(id);
            if (clMembers == null) {
                break missingId;
            }

            id = R.id.cl_name;
            LinearLayout clName = rootView.findViewById(id);
            if (clName == null) {
                break missingId;
            }

            id = R.id.cl_top_buttons;
            ConstraintLayout clTopButtons = rootView.findViewById(id);
            if (clTopButtons == null) {
                break missingId;
            }

            id = R.id.cl_top_toggles;
            ConstraintLayout clTopToggles = rootView.findViewById(id);
            if (clTopToggles == null) {
                break missingId;
            }

            id = R.id.cl_user_list;
            ConstraintLayout clUserList = rootView.findViewById(id);
            if (clUserList == null) {
                break missingId;
            }

            id = R.id.et_name;
            EditText etName = rootView.findViewById(id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.hsv_chips;
            HorizontalScrollView hsvChips = rootView.findViewById(id);
            if (hsvChips == null) {
                break missingId;
            }

            id = R.id.listViewUsers;
            RecyclerView listViewUsers = rootView.findViewById(id);
            if (listViewUsers == null) {
                break missingId;
            }

            // No lookup and no null check: the root itself serves as the messages container. id
            // still holds R.id.listViewUsers at this point, but nothing can break out before the
            // next lookup reassigns it.
            ConstraintLayout messagesContainer = (ConstraintLayout) rootView;

            id = R.id.searchInput;
            EditText searchInput = rootView.findViewById(id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.tb_members;
            ToggleButton tbMembers = rootView.findViewById(id);
            if (tbMembers == null) {
                break missingId;
            }

            id = R.id.tb_name;
            ToggleButton tbName = rootView.findViewById(id);
            if (tbName == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // Fetched as a plain View because it is handed to ToolbarBinding.bind below instead of
            // being stored; a missing view breaks out before that call is made.
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

            id = R.id.tv_message_description;
            TextView tvMessageDescription = rootView.findViewById(id);
            if (tvMessageDescription == null) {
                break missingId;
            }

            id = R.id.tv_message_title;
            TextView tvMessageTitle = rootView.findViewById(id);
            if (tvMessageTitle == null) {
                break missingId;
            }

            id = R.id.tv_start;
            TextView tvStart = rootView.findViewById(id);
            if (tvStart == null) {
                break missingId;
            }

            id = R.id.v_circle_members;
            View vCircleMembers = rootView.findViewById(id);
            if (vCircleMembers == null) {
                break missingId;
            }

            id = R.id.v_circle_name;
            View vCircleName = rootView.findViewById(id);
            if (vCircleName == null) {
                break missingId;
            }

            id = R.id.v_empty_list;
            LinearLayout vEmptyList = rootView.findViewById(id);
            if (vEmptyList == null) {
                break missingId;
            }

            id = R.id.v_message_list;
            LinearLayout vMessageList = rootView.findViewById(id);
            if (vMessageList == null) {
                break missingId;
            }

            // The root is cast only after all 22 lookups succeed, so a root of another type throws
            // ClassCastException here rather than the missing-view error. messagesContainer and
            // the first argument refer to the same object.
            return new ActivityCreateChatBinding((ConstraintLayout) rootView, appBarLayout, cgUsers,
                    clCircles, clMembers, clName, clTopButtons, clTopToggles, clUserList, etName,
                    hsvChips, listViewUsers, messagesContainer, searchInput, tbMembers, tbName,
                    binding_toolbar, tvMessageDescription, tvMessageTitle, tvStart, vCircleMembers,
                    vCircleName, vEmptyList, vMessageList);
        }
        // getResourceName converts the id from the failed lookup into its full resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
