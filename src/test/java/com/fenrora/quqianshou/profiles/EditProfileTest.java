/*
 * Drives the profile editor from the main screen: it opens UserEditActivity for user 3001, waits
 * until the loaded nickname, declaration and height are shown, then edits each field in turn. The
 * nickname and the declaration each open their own activity, whose commit sends a request and
 * finishes that screen. The height criterion is picked in a dialog and is sent only when the
 * editor's save button is pressed. Each step is checked against the backend's request record with
 * AppRun.sent, which matches a path and a fragment of the JSON body.
 */
package com.fenrora.quqianshou.profiles;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.backend.BackendStandIn;
import com.fenrora.quqianshou.AppRun;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part3.activity.EditMakeFriendActivity;
import com.fenrora.quqianshou.module.part3.activity.EditNickNameActivity;
import com.fenrora.quqianshou.module.part3.activity.UserEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing one's own profile: nickname and declaration go to review, a make-friend criterion is saved over hall.setting. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * JUnit runs this after each test, even one whose assertion threw, so AppRun.end is always
     * reached.
     */
    @After
    public void tearDown() throws Exception {
        AppRun.end();
    }

    @Test
    public void editsNicknameDeclarationAndCriteria() throws Exception {
        // The replies of the "profiles-edit" backend supply the values asserted below: Ann, Hello
        // all and 165.
        BackendStandIn backend = AppRun.backend("profiles-edit");
        Activity main = FeedTest.reachMain("3001");
        // The editor is opened on the signed-in user's own id, and AppRun.next hands back the
        // activity this start produced.
        UserEditActivity.startActivity(main, "3001");
        Activity edit = AppRun.next();
        // user/mainPage (height) and check/detail (nickname, declaration) answered.
        AppRun.until(() -> ((TextView) edit.findViewById(R.id.user_nick)).getText().length() > 0
                && ((TextView) edit.findViewById(R.id.input_user_friend)).getText().length() > 0
                && ((TextView) edit.findViewById(R.id.user_height)).getText().length() > 0);
        assertEquals("Ann", ((TextView) edit.findViewById(R.id.user_nick)).getText().toString());
        assertEquals("Hello all", ((TextView) edit.findViewById(R.id.input_user_friend)).getText().toString());
        assertEquals("165", ((TextView) edit.findViewById(R.id.user_height)).getText().toString());

        // Tapping the nickname row opens a separate EditNickNameActivity, and the class check
        // makes sure of that.
        edit.findViewById(R.id.user_nick).performClick();
        Activity nick = AppRun.next();
        assertEquals(EditNickNameActivity.class, nick.getClass());
        ((EditText) nick.findViewById(R.id.et_user_nickname)).setText("Annie");
        nick.findViewById(R.id.tv_commit).performClick();
        // The test waits for the screen to finish before checking the request, so the sent check
        // runs only after the commit has been handled.
        AppRun.until(nick::isFinishing);
        assertTrue(AppRun.sent(backend, "center-api-qqs/profile/nickName", "\"nickName\":\"Annie\""));
        assertTrue(nick.isFinishing());

        edit.findViewById(R.id.input_user_friend).performClick();
        Activity declaration = AppRun.next();
        assertEquals(EditMakeFriendActivity.class, declaration.getClass());
        ((EditText) declaration.findViewById(R.id.et_user_friend)).setText("Looking for friends");
        declaration.findViewById(R.id.tv_commit).performClick();
        AppRun.until(declaration::isFinishing);
        assertTrue(AppRun.sent(backend, "center-api-qqs/profile/declaration", "\"declaration\":\"Looking for friends\""));
        assertTrue(declaration.isFinishing());

        // user_height2 is the make-friend height criterion, separate from the user's own height in
        // user_height, and it is picked from a list dialog.
        edit.findViewById(R.id.user_height2).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView choices = picker.findViewById(R.id.dialog_recycler);
        // A RecyclerView in a dialog has no view holders until it is measured and laid out, and
        // without this step findViewHolderForAdapterPosition would return null.
        choices.measure(1080, 1920);
        choices.layout(0, 0, 1080, 1920);
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.dialog_confirm).performClick();
        // The chosen label is read back instead of being fixed, so the check below holds whatever
        // the first choice is.
        String height = ((TextView) edit.findViewById(R.id.user_height2)).getText().toString();
        assertTrue(height.length() > 0);
        edit.findViewById(R.id.user_save).performClick();
        AppRun.until(edit::isFinishing);
        // The criterion goes over hall.hallHandler.setting as cdHeight and carries the exact label
        // the row now shows.
        assertTrue(AppRun.sent(backend, "hall.hallHandler.setting", "\"cdHeight\":\"" + height + "\""));
        assertTrue(edit.isFinishing());
    }
}
