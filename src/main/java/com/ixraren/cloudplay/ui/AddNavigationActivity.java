/*
 * Shows a menu of four action buttons (choose video, shoot video, new folder, scan QR code) that
 * opens around a toggle image and closes again before the screen goes away. The four buttons and
 * the toggle each register a one-shot layout listener that records that view's position. Whichever
 * of these listeners runs last sees all five values known and calls toggleMenu to open the menu.
 * toggleMenu hands the recorded positions to MyAnimations and starts one of two rotation
 * animators; their listeners block toggle clicks while running, and the collapse listener finishes
 * the activity. The new-folder button asks for a name, checks it and starts FolderNavigateTask,
 * and onNavigateComplete handles the result.
 */
package com.ixraren.cloudplay.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.asynctask.FolderNavigateTask;
import com.ixraren.cloudplay.bean.HttpResultInfo;
import com.ixraren.cloudplay.shootvideo.ShootVideo;
import com.ixraren.cloudplay.widget.CustomInputDialog;
import com.ixraren.cloudplay.widget.CustomInputDialog$Builder;
import com.ixraren.cloudplay.widget.CustomRemindDialog;
import com.ixraren.cloudplay.ui.customview.MyAnimations;
import com.ixraren.cloudplay.utils.UmengAnalysisWrap;
import com.ixraren.common.StringUtil;
import com.ixraren.cloudplay.ui.discover.QRCodeScanActivity;

public class AddNavigationActivity extends Activity implements FolderNavigateTask.NavigateCompleteListener {

    public static final String TAG = AddNavigationActivity.class.getSimpleName();

    /**
     * Taken from the "currentPath" intent extra in onCreate and passed on to ChooseVideo,
     * ShootVideo and the new-folder task; it is null if the caller sent no such extra.
     */
    String currentPath;

    ImageButton[] navButtons;
    ImageButton chooseVideoButton;
    ImageButton shootVideoButton;
    ImageButton newFolderButton;
    ImageButton scanQrButton;
    ImageView toggleButton;

    /**
     * Each value starts at -1 to mean "not laid out yet"; the layout listeners test for >= 0, so a
     * measured position of 0 still counts as known.
     */
    float chooseVideoButtonTop = -1, shootVideoButtonTop = -1, newFolderButtonTop = -1,
            scanQrButtonTop = -1, toggleButtonY = -1;

    /**
     * Opens or closes the menu depending on expanded, running the button movement and the toggle
     * rotation together for the same 400 ms so they stay in step.
     */
    final void toggleMenu() {

        // This order must match navButtons so that each button is given its own recorded top.
        float[] tops = new float[] { chooseVideoButtonTop, shootVideoButtonTop, newFolderButtonTop,
                scanQrButtonTop };

        if (!expanded) {
            MyAnimations.expand(navButtons, 400, toggleButtonY, tops);
            expandAnimator.start();
        } else {
            MyAnimations.collapse(navButtons, 400, toggleButtonY, tops);
            collapseAnimator.start();
        }

        // The flag flips as soon as the animations start, not when they end, so the next call
        // always does the opposite action.
        expanded = !expanded;

    }

    /**
     * Starts false, so the first toggleMenu call, made by the last layout listener to run, opens
     * the menu.
     */
    private boolean expanded;
    private ObjectAnimator expandAnimator;
    private ObjectAnimator collapseAnimator;

    /**
     * Must run before any toggleMenu call; onCreate calls it before adding the toggle's layout
     * listener, and layout listeners only run after onCreate returns. Opening turns the toggle
     * from 0 to -45 degrees and closing turns it back.
     */
    private void setupAnimators(ImageView toggleButton) {
        // Rotate the toggle picture by 45 degrees using animation when the
        // menu
        // expands or collapses.
        // Here is the animation of menu expands.
        expandAnimator = ObjectAnimator.ofFloat(toggleButton, "rotation", 0f, -45f);
        expandAnimator.setDuration(400);
        expandAnimator.setInterpolator(new LinearInterpolator());
        expandAnimator.addListener(expandListener);
        // Here is the animation of menu collapse.
        collapseAnimator = ObjectAnimator.ofFloat(toggleButton, "rotation", -45f, 0f);
        collapseAnimator.setDuration(400);
        collapseAnimator.setInterpolator(new LinearInterpolator());
        collapseAnimator.addListener(collapseListener);
    }

    /**
     * While the opening rotation runs, the toggle ignores clicks, and the invisible_layer view
     * plays the translucent_zoom_in animation alongside it.
     */
    private Animator.AnimatorListener expandListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            toggleButton.setClickable(false);
            findViewById(R.id.invisible_layer).startAnimation(
                    AnimationUtils.loadAnimation(AddNavigationActivity.this,
                            R.anim.translucent_zoom_in));
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            toggleButton.setClickable(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };
    /**
     * Mirrors expandListener with translucent_zoom_out, but on end it also closes the screen, so
     * each collapse ends the activity.
     */
    private Animator.AnimatorListener collapseListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            toggleButton.setClickable(false);
            findViewById(R.id.invisible_layer).startAnimation(
                    AnimationUtils.loadAnimation(AddNavigationActivity.this,
                            R.anim.translucent_zoom_out));
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            toggleButton.setClickable(true);
            // Finishing here, and not in toggleMenu, keeps the screen open until the 400 ms
            // collapse has played.
            finish();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };

    /**
     * Receives the FolderNavigateTask result; taskId is not looked at. Code 0 returns RESULT_OK to
     * the caller and closes, code 25 shows the fixed new_folder_fail text, and any other code
     * shows the message carried by the result.
     */
    @Override
    public void onNavigateComplete(int taskId, HttpResultInfo resultInfo) {
        switch (resultInfo.getErrorCode()) {
            case 0:
                setResult(RESULT_OK);
                finish();
                break;
            case 25:
                CustomRemindDialog.showTitledMessage(this, R.string.new_folder,
                        R.string.new_folder_fail);
                break;
            default:
                CustomRemindDialog.show(this, R.string.new_folder,
                        resultInfo.getErrorMessage());
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        toggleMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_operation);

        // getStringExtra gives null when the extra is missing.
        currentPath = getIntent().getStringExtra("currentPath");

        // Choose a video on the phone.
        chooseVideoButton = (ImageButton) findViewById(R.id.choose_video_button);
        // Shoot a video with your phone camera.
        shootVideoButton = (ImageButton) findViewById(R.id.shoot_video_button);
        // Create a new folder on the cloud play.
        newFolderButton = (ImageButton) findViewById(R.id.new_folder_button);
        // Scan the QR code.
        scanQrButton = (ImageButton) findViewById(R.id.scan_qr_button);

        // Same order as the tops array built in toggleMenu.
        navButtons = new ImageButton[] { chooseVideoButton, shootVideoButton, newFolderButton,
                scanQrButton };

        // Record the position of the chooseVideoButton once it is laid out,
        // and expand the menu when the other positions are known.
        chooseVideoButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // getTop is relative to the parent view; each listener removes itself
                        // right away so the value is recorded only once.
                        chooseVideoButtonTop = chooseVideoButton.getTop();
                        chooseVideoButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Runs toggleMenu only if this is the last of the five positions to
                        // arrive; otherwise the later listener does it.
                        if (shootVideoButtonTop >= 0 && newFolderButtonTop >= 0
                                && scanQrButtonTop >= 0 && toggleButtonY >= 0) {
                            toggleMenu();
                        }
                    }
                });
        // Set the click listener of the chooseVideoButton;
        chooseVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNavigationActivity.this, ChooseVideo.class);
                intent.putExtra("currentPath", currentPath);
                startActivity(intent);
                // Leaves through the overridden finish without collapsing, so no menu animation
                // plays after launching the next screen.
                finish();
            }
        });

        // Record the position of the scanQrButton once it is laid out,
        // and expand the menu when the other positions are known.
        scanQrButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scanQrButtonTop = scanQrButton.getTop();
                scanQrButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (chooseVideoButtonTop >= 0 && shootVideoButtonTop >= 0 && newFolderButtonTop >= 0
                        && toggleButtonY >= 0) {
                    toggleMenu();
                }
            }
        });
        // Set the click listener of the scanQrButton.
        scanQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other actions, the scan screen is not given currentPath.
                Intent intent = new Intent(AddNavigationActivity.this, QRCodeScanActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Record the position of the shootVideoButton once it is laid out,
        // and expand the menu when the other positions are known.
        shootVideoButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        shootVideoButtonTop = shootVideoButton.getTop();
                        shootVideoButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (chooseVideoButtonTop >= 0 && newFolderButtonTop >= 0
                                && scanQrButtonTop >= 0 && toggleButtonY >= 0) {
                            toggleMenu();
                        }
                    }
                });
        // Set the click listener of the shootVideoButton..
        shootVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNavigationActivity.this, ShootVideo.class);
                intent.putExtra("currentPath", currentPath);
                startActivity(intent);
                finish();
            }
        });

        // Record the position of the newFolderButton once it is laid out,
        // and expand the menu when the other positions are known.
        newFolderButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                newFolderButtonTop = newFolderButton.getTop();
                newFolderButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (shootVideoButtonTop >= 0 && chooseVideoButtonTop >= 0 && scanQrButtonTop >= 0
                        && toggleButtonY >= 0) {
                    toggleMenu();
                }
            }
        });
        // Set the click listener of the newFolderButton.
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Builds the folder-name dialog; the confirm handler reads the input_text field
                // straight from the shown dialog.
                CustomInputDialog$Builder builder = new CustomInputDialog$Builder(
                        AddNavigationActivity.this);
                builder.setTitle(R.string.input_folder_name);
                builder.setHint(getString(R.string.input_folder_name));
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CharSequence text = ((EditText) ((CustomInputDialog) dialog)
                                .findViewById(R.id.input_text)).getText();
                        // Trimming first means a name of only spaces becomes "" and is rejected as
                        // empty below.
                        String folder_name = text.toString().trim();
                        // Length is counted after trimming, so 100 characters pass and 101 are
                        // rejected with the too-long message.
                        if (folder_name.length() > 100) {
                            dialog.dismiss();
                            CustomRemindDialog.Builder builder = new CustomRemindDialog.Builder(
                                    AddNavigationActivity.this);
                            builder.setTitle(R.string.new_folder);
                            builder.setMessage(R.string.new_folder_too_long);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.show();
                        } else if (StringUtil.isEmpty(folder_name)) {
                            dialog.dismiss();
                            CustomRemindDialog.Builder builder = new CustomRemindDialog.Builder(
                                    AddNavigationActivity.this);
                            builder.setTitle(R.string.new_folder);
                            builder.setMessage(R.string.folder_name_empty);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.show();
                        } else {
                            // Task id 0 is passed in, and the listener is this activity, so the
                            // outcome arrives in onNavigateComplete; the input dialog is dismissed
                            // once the task has started.
                            new FolderNavigateTask(AddNavigationActivity.this, 0,
                                    currentPath, folder_name, AddNavigationActivity.this).execute();

                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.showDialog();
            }
        });

        // Record the position of the toggleButton once it is laid out,
        // and expand the menu when the other positions are known.
        toggleButton = (ImageView) findViewById(R.id.toggle_button);
        // Creates both animators before the layout listener below can call toggleMenu.
        setupAnimators(toggleButton);
        toggleButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getY is the top plus any translation, unlike the getTop values stored for the
                // buttons.
                toggleButtonY = toggleButton.getY();
                toggleButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (shootVideoButtonTop >= 0 && chooseVideoButtonTop >= 0 && newFolderButtonTop >= 0
                        && scanQrButtonTop >= 0) {
                    toggleMenu();
                }
            }
        });
        // Set the click listener of the toggleButton.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
    }

    // ------- Statistics -------
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resumeAnalysis in onResume so that analytics sees each visible period of
        // this screen.
        UmengAnalysisWrap.pauseAnalysis(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalysisWrap.resumeAnalysis(this);
    }

}
