/*
 * Drives the seat and special-effect logic of a live room activity: speaker-on and speaker-off
 * events update six guest seats, and bind events play SVGA animations that carry user avatars. A
 * speaker-on event for the local user first passes a camera and microphone permission check, and
 * the event waits in mActionSpeakerOn until onRequestPermissionsResult resumes it; other users'
 * events go straight to setInitSpeakerOn. Seat index i (0 to 5) maps to guest invite view i+1,
 * layout group i+2 and chatSpeakerList slot i+1. Both bind animations share one lazily built
 * parser, one image view and the manBmp/womanBmp fields, which each avatar-replacing method clears
 * before it starts loading images.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionOnAngelBind;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the room's seat state in its views, chatSpeakerList and avatarObject, and keeps the
 * current or pending socket actions in the onAngelBind, onBind and mActionSpeakerOn fields.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView {

    /**
     * Room engine that speakerOff uses to stop playing a seat's stream and, for the local user's
     * own seat, to stop publishing and previewing.
     */
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * Seat containers for speaker indexes 0 to 5 in order; alpha 1 shows a seat as occupied and
     * alpha 0 as empty.
     */
    private View layout_group2, layout_group3, layout_group4, layout_group5, layout_group6, layout_group7;
    /**
     * Shown only when an angel animation decodes while guard status is set; hidden when the level
     * is empty, when decoding fails or when there is no guard status.
     */
    private View layout_angel_bind;
    /**
     * Invite placeholders for speaker indexes 0 to 5; each is hidden while its seat is taken and
     * shown again when the seat is freed.
     */
    private ImageView anchor_view_guest1_invite, anchor_view_guest2_invite, anchor_view_guest3_invite, anchor_view_guest4_invite, anchor_view_guest5_invite, anchor_view_guest6_invite;

    /**
     * Single view that plays both the bind and the angel animations, so a later animation replaces
     * the drawable of an earlier one.
     */
    private SVGAImageView imageView_svga_special;
    /**
     * Created on first use by showBindAnim or showAngelAnim and reused after that.
     */
    private SVGAParser parser;
    /**
     * Indexed by speaker index plus one, so seat 0 lives in slot 1; speakerOff reads the stream id
     * from that slot.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Maps a user id to a JSON array of avatar strings; setInitSpeakerOn reads it and skips the
     * rank avatars entirely while this is null.
     */
    private JSONObject avatarObject;
    /**
     * Supplies the level, both avatars and the guard status for showAngelAnim and replaceAvatar.
     */
    private ActionOnAngelBind onAngelBind;
    /**
     * Supplies the avatars for showBindAnim; cleared when decoding the lock animation fails.
     */
    private ActionOnBind onBind;
    /**
     * Holds the local user's speaker-on event while the permission request with code 312 is
     * pending.
     */
    private ActionSpeakerOn mActionSpeakerOn;
    /**
     * Decoded avatar bitmaps. Each replace method sets both to null first, and a load callback
     * takes a non-null partner bitmap as the sign that both images are ready.
     */
    private Bitmap manBmp;
    private Bitmap womanBmp;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result can arrive after the activity has been torn down; returning here avoids
        // touching its views.
        if (isDestroyed()) {
            return;
        }
        // Each code checks both permissions again through OSUtils instead of reading grantResults,
        // so the follow-up runs only when camera and microphone are both granted; otherwise a
        // toast sends the user to the system settings.
        switch (requestCode) {
            // Code used by request2: resumes the stored speaker-on event as the local user's own
            // seat.
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                        && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // Null when no speaker-on event was stored, in which case the grant has
                    // nothing to resume.
                    if (mActionSpeakerOn != null) {
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            // A grant under this code continues with applySpeaker.
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                        && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            // A grant under this code continues with goToSpeaker.
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                        && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the local user's speaker-on at once when both permissions are already held; otherwise
     * it stores the event and asks for both, and onRequestPermissionsResult finishes the work
     * under code 312.
     */
    private void request2(ActionSpeakerOn mActionSpeakerOn) {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            setInitSpeakerOn(mActionSpeakerOn, true);
        } else {
            // The event must be stored before the request, because the result callback reads this
            // field and not the argument.
            this.mActionSpeakerOn = mActionSpeakerOn;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 312);
        }
    }

    /**
     * Routes an event by comparing the seated user's uid with the stored userId preference; only a
     * match goes through the permission check and is marked as the user's own seat.
     */
    private void speakerOn(ActionSpeakerOn actionSpeakerOn) {
        if (actionSpeakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(actionSpeakerOn);
        } else {
            setInitSpeakerOn(actionSpeakerOn, false);
        }
    }

    /**
     * Takes one of six seats: it hides the seat's invite view, makes its group opaque, passes the
     * seat number (index plus one) to setSpeakerOn, then builds that user's avatar list and passes
     * it to initRankAvatar with the same number. An index outside 0 to 5 matches no case and
     * changes nothing. Example: index 2 hides anchor_view_guest3_invite, sets layout_group4 to
     * alpha 1 and calls setSpeakerOn(3, ...).
     */
    private void setInitSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean isOwn) {
        switch (actionSpeakerOn.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1f);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isOwn, actionSpeakerOn);
                // An exception inside this block is caught and ignored; by then the seat's view
                // updates and setSpeakerOn have already run.
                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        // optJSONArray gives null when the id is missing or is not an array, and
                        // the check below turns that into an empty list for initRankAvatar.
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception e) {
                }
                break;
            // Same steps as index 0, shifted to the second seat's views and seat number 2.
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group3.setAlpha(1f);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isOwn, actionSpeakerOn);
                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception e) {
                }
                break;
            case 2:
                anchor_view_guest3_invite.setVisibility(View.GONE);
                layout_group4.setAlpha(1f);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isOwn, actionSpeakerOn);
                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception e) {
                }
                break;
            case 3:
                anchor_view_guest4_invite.setVisibility(View.GONE);
                layout_group5.setAlpha(1f);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isOwn, actionSpeakerOn);
                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception e) {
                }
                break;
            case 4:
                anchor_view_guest5_invite.setVisibility(View.GONE);
                layout_group6.setAlpha(1f);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isOwn, actionSpeakerOn);
                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception e) {
                }
                break;
            case 5:
                anchor_view_guest6_invite.setVisibility(View.GONE);
                layout_group7.setAlpha(1f);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isOwn, actionSpeakerOn);
                try {
                    if (avatarObject != null) {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray avatarArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (avatarArray != null && avatarArray.length() > 0) {
                            for (int i = 0; i < avatarArray.length(); i++) {
                                avatarList.add(avatarArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Frees a seat. It stops playing the stream stored in slot index plus one, and when that
     * stream id is the local user's id followed by "xq" it also stops publishing and preview and
     * detaches the preview view. It then shows the seat's invite view, hides its group, resets the
     * ChatSpeaker in place and calls the matching resetSpeakerRank method.
     */
    private void speakerOff(ActionSpeakerOff actionSpeakerOff) {
        Log.d("XQRoomAngelActivity==", "speakerOff: " + actionSpeakerOff.toString());
        // An exception at any step, for example an index whose slot is not in chatSpeakerList, is
        // caught and ignored, and the steps after it do not run.
        try {
            String streamId = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1).getStreamId();
            zegoLiveRoom.stopPlayingStream(streamId);
            // Example: with userId "42" the local stream id is "42xq", so only freeing that seat
            // stops the device's own publishing and preview.
            if (streamId.equals(Preference.getString(this, "userId") + "xq")) {
                zegoLiveRoom.stopPublishing();
                zegoLiveRoom.stopPreview();
                zegoLiveRoom.setPreviewView(null);
            }

            // The stream is stopped for any index whose slot exists, but only these six cases
            // reset the views and the seat state.
            switch (actionSpeakerOff.getIndex()) {
                case 0:
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    layout_group2.setAlpha(0f);
                    ChatSpeaker chatSpeaker1 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker1.resetSpeaker();
                    // Writes the same object back after resetSpeaker, keeping it in the slot at
                    // index plus one.
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker1);
                    resetSpeakerRank1();
                    break;
                case 1:
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_group3.setAlpha(0f);
                    ChatSpeaker chatSpeaker2 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker2.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker2);
                    resetSpeakerRank2();
                    break;
                case 2:
                    anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                    layout_group4.setAlpha(0f);
                    ChatSpeaker chatSpeaker3 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker3.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker3);
                    resetSpeakerRank3();
                    break;
                case 3:
                    anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                    layout_group5.setAlpha(0f);
                    ChatSpeaker chatSpeaker4 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker4.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker4);
                    resetSpeakerRank4();
                    break;
                case 4:
                    anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                    layout_group6.setAlpha(0f);
                    ChatSpeaker chatSpeaker5 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker5.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker5);
                    resetSpeakerRank5();
                    break;
                case 5:
                    anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                    layout_group7.setAlpha(0f);
                    ChatSpeaker chatSpeaker6 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker6.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker6);
                    resetSpeakerRank6();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays the lock animation for onBind: it decodes the asset asynchronously, then puts the
     * sender and receiver avatars in through replaceAvatar2. Without onBind the effect view is
     * hidden and nothing is decoded.
     */
    private void showBindAnim() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        if (onBind == null) {
            imageView_svga_special.setVisibility(View.GONE);
            return;
        }
        String fileName = "lock.svga";
        parser.decodeFromAssets(fileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                String man = onBind.getSendAvatar();
                String woman = onBind.getReceiveAvatar();
                // Bare avatar names get a fixed base URL put in front; values that already start
                // with "http", and empty values, pass through unchanged.
                if (FormatUtil.isNotEmpty(man) && !man.startsWith("http")) {
                    man = "https://avatar-cdn.example/user/avatar/v1/" + man;
                }
                if (FormatUtil.isNotEmpty(woman) && !woman.startsWith("http")) {
                    woman = "https://avatar-cdn.example/user/avatar/v1/" + woman;
                }
                // The sender fills the "man" key and the receiver fills the "woman" key of the
                // animation.
                replaceAvatar2(svgaVideoEntity, dynamicEntity, man, woman);
            }

            @Override
            public void onError() {
                // On a decode failure the view is hidden and onBind is dropped, so a later
                // showBindAnim call returns early until a new bind event sets it.
                imageView_svga_special.setVisibility(View.GONE);
                onBind = null;
            }
        });
    }

    /**
     * Starts the decoded bind animation once every non-empty avatar has loaded as a circular
     * bitmap. Each Glide callback stores its bitmap, registers it under its key, and plays only if
     * the other bitmap is already there or the other URL is empty. Example: both URLs are set and
     * the woman image arrives first, so womanBmp is set, manBmp is still null and nothing plays;
     * when the man image arrives womanBmp is non-null and the animation starts.
     */
    private void replaceAvatar2(SVGAVideoEntity svgaVideoEntity, SVGADynamicEntity dynamicEntity, String man, String woman) {
        Log.d("XQRoomAngelActivity==", "onSuccessAnim:man= " + man + " woman=" + woman);
        // Clearing both first keeps a bitmap from an earlier animation from passing the readiness
        // check.
        manBmp = null;
        womanBmp = null;

        // With no avatars at all the animation plays at once with the template's own images.
        if (FormatUtil.isEmpty(man) && FormatUtil.isEmpty(woman)) {
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
            return;
        }

        if (FormatUtil.isNotEmpty(man)) {
            // circleCropTransform crops the avatar to a circle before its bitmap is taken.
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(this).load(man).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) resource;
                    manBmp = bmpDrawable.getBitmap();
                    dynamicEntity.setDynamicImage(manBmp, "man");
                    if (womanBmp != null || FormatUtil.isEmpty(woman)) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        imageView_svga_special.setImageDrawable(drawable);
                        imageView_svga_special.startAnimation();
                        imageView_svga_special.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if (FormatUtil.isNotEmpty(woman)) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(this).load(woman).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) resource;
                    womanBmp = bmpDrawable.getBitmap();
                    dynamicEntity.setDynamicImage(womanBmp, "woman");
                    if (manBmp != null || FormatUtil.isEmpty(man)) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        imageView_svga_special.setImageDrawable(drawable);
                        imageView_svga_special.startAnimation();
                        imageView_svga_special.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Plays the angel animation for onAngelBind and picks the asset by level: "1", "2" and "3"
     * each map to their own file, and any other non-empty level falls back to the first file. A
     * missing event or an empty level hides both the effect view and layout_angel_bind.
     */
    private void showAngelAnim() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        if (onAngelBind == null || FormatUtil.isEmpty(onAngelBind.getAngelLevel())) {
            imageView_svga_special.setVisibility(View.GONE);
            layout_angel_bind.setVisibility(View.GONE);
            return;
        }
        String fileName;
        switch (onAngelBind.getAngelLevel()) {
            case "1":
                fileName = "angel1.svga";
                break;
            case "2":
                fileName = "angel2.svga";
                break;
            case "3":
                fileName = "angel3.svga";
                break;

            default:
                fileName = "angel1.svga";
                break;
        }

        parser.decodeFromAssets(fileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                String man = onAngelBind.getTopAvatar();
                String woman = onAngelBind.getAngelAvatar();
                // The top avatar fills the "man" key and the angel avatar fills the "woman" key;
                // bare names get the base URL as in showBindAnim.
                if (FormatUtil.isNotEmpty(man) && !man.startsWith("http")) {
                    man = "https://avatar-cdn.example/user/avatar/v1/" + man;
                }
                if (FormatUtil.isNotEmpty(woman) && !woman.startsWith("http")) {
                    woman = "https://avatar-cdn.example/user/avatar/v1/" + woman;
                }
                replaceAvatar(svgaVideoEntity, dynamicEntity, man, woman);

                // The bind layout follows guard status right after the avatar loads start, before
                // the animation itself becomes visible.
                if (onAngelBind.isGuardStatus()) {
                    layout_angel_bind.setVisibility(View.VISIBLE);
                } else {
                    layout_angel_bind.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                // A decode failure hides both views but keeps onAngelBind, unlike the error path
                // of the bind animation.
                imageView_svga_special.setVisibility(View.GONE);
                layout_angel_bind.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses the same readiness scheme as replaceAvatar2 when guard status is set; without it, only
     * the top avatar is loaded and the animation starts as soon as that image arrives.
     */
    private void replaceAvatar(SVGAVideoEntity svgaVideoEntity, SVGADynamicEntity dynamicEntity, String man, String woman) {
        Log.d("XQRoomAngelActivity==", "onSuccessAnim:man= " + man + " woman=" + woman);
        manBmp = null;
        womanBmp = null;

        if (FormatUtil.isEmpty(man) && FormatUtil.isEmpty(woman)) {
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
            return;
        }

        // Guard status is read from the field here rather than passed in, so it reflects
        // onAngelBind at the time of this call.
        if (onAngelBind.isGuardStatus()) {
            if (FormatUtil.isNotEmpty(man)) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(this).load(man).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable bmpDrawable = (BitmapDrawable) resource;
                        manBmp = bmpDrawable.getBitmap();
                        dynamicEntity.setDynamicImage(manBmp, "man");
                        if (womanBmp != null || FormatUtil.isEmpty(woman)) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                            imageView_svga_special.setImageDrawable(drawable);
                            imageView_svga_special.startAnimation();
                            imageView_svga_special.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            if (FormatUtil.isNotEmpty(woman)) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(this).load(woman).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable bmpDrawable = (BitmapDrawable) resource;
                        womanBmp = bmpDrawable.getBitmap();
                        dynamicEntity.setDynamicImage(womanBmp, "woman");
                        if (manBmp != null || FormatUtil.isEmpty(man)) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                            imageView_svga_special.setImageDrawable(drawable);
                            imageView_svga_special.startAnimation();
                            imageView_svga_special.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            // Without guard status only the top avatar is shown
            if (FormatUtil.isNotEmpty(man)) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(this).load(man).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable bmpDrawable = (BitmapDrawable) resource;
                        manBmp = bmpDrawable.getBitmap();
                        dynamicEntity.setDynamicImage(manBmp, "man");
                        // Plays straight away because this branch does not wait for the angel
                        // avatar; if the top avatar is empty, no load starts and nothing plays,
                        // even when the angel avatar is set.
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        imageView_svga_special.setImageDrawable(drawable);
                        imageView_svga_special.startAnimation();
                        imageView_svga_special.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
