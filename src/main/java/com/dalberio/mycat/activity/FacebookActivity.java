/*
 * Lets the user share a cat photo and a message to Facebook. The cat in the launching intent
 * selects a saved image file and a prefilled message. Tapping the image picks a gallery picture,
 * which is cropped to 400x400, shown and written to that file. A share tap goes through
 * performPublish, which records a pending action and then posts at once, asks for publish
 * permission, or leaves the action waiting until a session, user or token callback runs
 * handlePendingAction. The pending action survives recreation through the saved state, and every
 * lifecycle callback is forwarded to UiLifecycleHelper.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.dalberio.mycat.R;
import com.dalberio.mycat.model.PetLogCat;
import com.dalberio.mycat.widget.GlobalUtil;
import com.dalberio.mycat.widget.StringFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FacebookActivity extends FragmentActivity {

    /**
     * onSaveInstanceState stores the pending action's enum name under this key, and onCreate reads
     * it back.
     */
    private final String PENDING_ACTION_BUNDLE_KEY = "com.dalberio.facebook:PendingAction";
    /**
     * Direct photo upload is attempted only when the active session's permissions contain this
     * one.
     */
    private static final String PERMISSION = "publish_actions";

    private Button shareButton;
    private Button petlogFacebook;

    private ImageView petImage;
    private TextView topbar;
    private EditText shareStory;
    private ViewGroup controlsContainer;
    private GraphUser user;

    private final FragmentManager fm = getSupportFragmentManager();
    private UiLifecycleHelper uiHelper;

    /**
     * Set in onCreate. When true, sharing uses the native share dialog instead of the photo
     * upload, and the share button shows even without an open session.
     */
    private boolean canPresentShareDialog;

    private Bitmap bitmap;
    /**
     * Stays null when no cat came with the intent.
     */
    private File destFile;
    private PetLogCat cat;
    /**
     * Request code that lets onActivityResult tell the gallery pick apart from results meant for
     * the Facebook helper.
     */
    private static final int SELECT_IMAGE = 10001;
    private LoginButton loginButton;
   

    /**
     * NONE means nothing waits; POST_STATUS_UPDATE is run by handlePendingAction once the session
     * allows it.
     */
    private enum PendingAction {
        NONE,
        POST_STATUS_UPDATE
    }

    private PendingAction pendingAction = PendingAction.NONE;

    /**
     * Given to UiLifecycleHelper so that session state changes reach onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    /**
     * Given to the helper for share dialog results; both outcomes are accepted without any action.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        }
    };

    /**
     * The native dialog carries only this fixed name and link, not the chosen photo or the typed
     * message.
     */
    private FacebookDialog.ShareDialogBuilder createShareDialogBuilder() {
        return new FacebookDialog.ShareDialogBuilder(this)
                .setName("Sample Pet Registry")
                .setLink("https://www.facebook.com/ExamplePetPage");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);
        
        uiHelper = new UiLifecycleHelper(this, callback);
        // The helper receives the saved state here and every later lifecycle call in the matching
        // overrides below.
        uiHelper.onCreate(savedInstanceState);

        shareButton = (Button) findViewById(R.id.petlog_share);
        petlogFacebook = (Button) findViewById(R.id.petlog_facebook);
        petlogFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalUtil.visitWebsite(FacebookActivity.this, getString(R.string.petlog_facebook_web));
				
			}
		});
        // onSaveInstanceState writes the name whenever it saves state, so valueOf receives one of
        // the enum's constants.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            pendingAction = PendingAction.valueOf(name);
        }

        // initialUI assigns controlsContainer, so it has to run before the fragment check below
        // uses it.
        initialUI();

        // A fragment already in the container after recreation hides the main controls; the back
        // stack listener shows them again once the stack is empty.
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            controlsContainer.setVisibility(View.GONE);
        }
        
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fm.getBackStackEntryCount() == 0) {
                    controlsContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        // Computed before onResume's first updateUI, which reads it to choose between the login
        // and share buttons.
        canPresentShareDialog = FacebookDialog.canPresentShareDialog(this,
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
    }

    public void initialUI() {
        topbar = (TextView) findViewById(R.id.facebook_topbar);
        petImage = (ImageView) findViewById(R.id.image_view);
        shareStory = (EditText) findViewById(R.id.share_facebook);
        
        // Null when the intent has no cat, and then the default image and an empty message stay in
        // place.
        cat = (PetLogCat)getIntent().getSerializableExtra("cat");

        // the main Facebook login button
        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(GraphUser user) {
                FacebookActivity.this.user = user;
                updateUI();
                // It's possible that we were waiting for this.user to be populated in order to post a
                // status update.
                handlePendingAction();
            }
        });
        
        if (cat != null) {
            // Example: a cat with id 7 maps to petlog/7.jpg under the app's external files
            // directory.
            destFile = new File(getExternalFilesDir(null) + "/petlog", cat.getId() + ".jpg");
        }

        // A default image is loaded first, so an upload has a bitmap even when no photo was saved
        // for this cat.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icn_home_lost_found);
        if (cat != null) {
            if (cat.isPremium()) {
                topbar.setBackgroundColor(getResources().getColor(R.color.top_bar_purple));
            }
            // A photo saved earlier for this cat replaces the default image and removes the
            // placeholder background.
            if (destFile.exists()) {
                bitmap = BitmapFactory.decodeFile(destFile.getAbsolutePath());
                petImage.setImageBitmap(bitmap);
                petImage.setBackgroundResource(0);
            }
            shareStory.setText(StringFormatter.formatEmailBody(this, cat.getName()));
        }

        controlsContainer = (ViewGroup) findViewById(R.id.main_ui_container);
        petImage.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                selectImageFromGallery();
            }
        });
    }

    public void selectImageFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, SELECT_IMAGE);
    }

    /**
     * A cancelled or refused authorization while an action waits shows a dialog and drops the
     * action. A token update, such as newly granted publish permission, runs the waiting action
     * instead. The buttons are refreshed in every case.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (pendingAction != PendingAction.NONE &&
                (exception instanceof FacebookOperationCanceledException ||
                        exception instanceof FacebookAuthorizationException)) {
            new AlertDialog.Builder(FacebookActivity.this)
                    .setTitle(R.string.facebook_cancelled)
                    .setMessage(R.string.facebook_permission_not_granted)
                    .setPositiveButton(R.string.facebook_ok, null)
                    .show();
            pendingAction = PendingAction.NONE;
        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
            handlePendingAction();
        }
        updateUI();
    }

    private void updateUI() {
        Session session = Session.getActiveSession();
        // Example: with no session but a usable share dialog, the login button is still hidden and
        // the share button is shown.
        boolean enableButtons = (session != null && session.isOpened());

        if (enableButtons || canPresentShareDialog) {
            loginButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            // The listener is replaced on each refresh, so a tap triggers one publish.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performPublish(PendingAction.POST_STATUS_UPDATE, canPresentShareDialog);
                }
            });

        } else {
            loginButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }
        
    }

    /**
     * The field is cleared before the action runs, so postStatusUpdate can set it again when it
     * still cannot post.
     */
    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        // These actions may re-set pendingAction if they are still pending, but we assume they
        // will succeed.
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
        case POST_STATUS_UPDATE:
            postStatusUpdate();
            break;
        case NONE:
            break;
        }
    }

    /**
     * There are three outcomes. The share dialog is presented when available. The photo and typed
     * message are uploaded when a user is loaded and publish permission is held. Otherwise the
     * action is kept pending for a later session or user callback.
     */
    private void postStatusUpdate() {
        Session session = Session.getActiveSession();
        boolean hasPublishPermission = false;
        if (session != null) {
        	if (session.getPermissions().contains(PERMISSION)) {
        		hasPublishPermission = true;
        	}
		}

        if (canPresentShareDialog) {
            FacebookDialog shareDialog = createShareDialogBuilder().build();
            uiHelper.trackPendingDialogCall(shareDialog.present());
        } else if (user != null && hasPublishPermission) {
            // No request is made when no bitmap could be decoded.
            if (bitmap != null) {
                Toast.makeText(this, "Sending...", Toast.LENGTH_LONG).show();
                Request imageRequest = Request.newUploadPhotoRequest(Session.getActiveSession(), bitmap, uploadPhotoRequestCallback) ;
                // The upload request's own parameters get a message entry, so the text from
                // shareStory is sent with the photo.
                Bundle parameters = imageRequest.getParameters();
                parameters.putString("message", shareStory.getText().toString());
                imageRequest.setParameters(parameters);
                imageRequest.executeAsync();
            }
        } else {
            pendingAction = PendingAction.POST_STATUS_UPDATE;
        }
    }

    /**
     * allowNoSession receives canPresentShareDialog, so without a session only the dialog path can
     * run. Example: with an open session lacking publish_actions, the action is stored and
     * permission is requested. The OPENED_TOKEN_UPDATED callback later runs it.
     */
    private void performPublish(PendingAction action, boolean allowNoSession) {
        Session session = Session.getActiveSession();
        boolean hasPublishPermission = false;
        if (session != null) {
        	if (session.getPermissions().contains(PERMISSION)) {
        		hasPublishPermission = true;
        	}
		}
        if (session != null) {
            pendingAction = action;
            if (hasPublishPermission) {
                // We can do the action right away.
                handlePendingAction();
                return;
            } else if (session.isOpened()) {
                // We need to get new permissions, then complete the action when we get called back.
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSION));
                return;
            }
        }

        // Reached with no session, or with a session that neither has the permission nor is
        // opened.
        if (allowNoSession) {
            pendingAction = action;
            handlePendingAction();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);

        // Saved as the enum name so that onCreate can rebuild it with valueOf.
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled here; any other result, including a cancelled
        // pick, goes to the Facebook helper.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_IMAGE) {
            try {
                InputStream stream = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(stream);
                // Scales and center-crops to 400x400 pixels. For example, a 1200x800 photo keeps
                // its middle 800x800 square, scaled down by half.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
                stream.close();
                petImage.setImageBitmap(bitmap);
                petImage.setBackgroundResource(0);
                // Saving to destFile makes the chosen photo appear the next time this cat's screen
                // opens, through the exists check in initialUI.
                saveBitmap(bitmap);
            } catch (IOException e) {
            }
            
        } else {
            uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        try {
            FileOutputStream outputStream = new FileOutputStream(destFile);
            // Written as JPEG at quality 100, matching the .jpg name that initialUI decodes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * A non-empty string id in the response means the photo was posted, and the screen closes. A
     * missing, non-string or empty id shows a failure toast and leaves the screen open for another
     * try.
     */
    private Request.Callback uploadPhotoRequestCallback = new Request.Callback() {
        @Override
        public void onCompleted(Response response) {
            // A failed request carries no graph object
            GraphObject graphObject = response.getGraphObject();
            Object graphResponse = graphObject != null ? graphObject.getProperty("id") : null;

            if (graphResponse == null || !(graphResponse instanceof String) || TextUtils.isEmpty((String) graphResponse)) {
                Toast.makeText(FacebookActivity.this, "failed to upload image", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FacebookActivity.this, R.string.facebook_successfully_posted_post, Toast.LENGTH_SHORT).show();
                FacebookActivity.this.finish();
            }
        }
    };
    
    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
        // Buttons are refreshed on every return, since the session may have opened or closed while
        // the screen was away.
        updateUI();
    }
}
