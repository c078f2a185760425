/*
 * Builds and caches the SDK's standard dialogs: a retry prompt after a failed upgrade check, an
 * upgrade notice that opens a download URL, and an exit confirmation with or without an image.
 * Each factory returns its static dialog unless that dialog belongs to another activity or is not
 * yet built, in which case a private builder method creates a new one. Button actions report
 * through the Handler passed in: the exit buttons send EXIT_SUCCESS, and retry starts a new
 * upgrade request whose result goes to that same handler. Callers show the returned dialog
 * themselves.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.ixtano.util.common.SOCommonUtil;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.custom.view.XiPuWithImageDialog;
import com.valtavo.msdk.model.QuitModel;
import com.valtavo.msdk.model.UpgradeModel;

/**
 * 创建Dialog的工具类
 */
public class DialogUtil {
    /**
     * Each dialog is built on first request and cached. Later calls from the same activity get
     * the cached dialog, still bound to its handler and model; another activity gets a new one.
     */
    private static XiPuDialog upgradeDialog;
    private static XiPuDialog checkUpgradeDialog;
    private static XiPuDialog exitDialog;
    private static XiPuWithImageDialog exitWithImageDialog;

    public static XiPuDialog createCheckUpgradeDialog(final Activity activity,
        final Handler handle) {
        // The owner check compares object identity, so a new instance of the same activity class
        // gets a fresh dialog.
        if (checkUpgradeDialog == null || checkUpgradeDialog.getOwnerActivity() != activity) {
            XiPuDialog.Builder checkUpgradeBuilder = createCheckUpgradeBuilder(activity, handle);
            checkUpgradeDialog = checkUpgradeBuilder.create();
            // Setting the owner is what later calls compare against.
            checkUpgradeDialog.setOwnerActivity(activity);
        }
        return checkUpgradeDialog;
    }

    /**
     * The first UpgradeModel passed in fixes the title, text and download URL for every later
     * call from the same activity.
     */
    public static XiPuDialog createUpgradeDialog(Activity activity, final UpgradeModel model) {
        if (upgradeDialog == null || upgradeDialog.getOwnerActivity() != activity) {
            XiPuDialog.Builder upgradeBuilder = createUpgradeBuilder(activity, model);
            upgradeDialog = upgradeBuilder.create();
            upgradeDialog.setOwnerActivity(activity);
        }
        return upgradeDialog;
    }

    public static Dialog createExitDialog(Activity activity, final Handler handle) {
        // The image dialog is chosen only when the config has loaded and contains a quit section.
        // With no config yet, or a null QuitModel, the plain dialog is used.
        if (ParamUtil.getConfigModel() == null
            || ParamUtil.getConfigModel().getQuitModel() == null) {
            return createExitNoImageDialog(activity, handle);
        } else {
            QuitModel quitModel = ParamUtil.getConfigModel().getQuitModel();
            return createExitWithImageDialog(activity, handle, quitModel);
        }
    }

    private static XiPuDialog createExitNoImageDialog(Activity activity, final Handler handle) {
        if (exitDialog == null || exitDialog.getOwnerActivity() != activity) {
            XiPuDialog.Builder exitBulider = createExitBuilder(activity, handle);
            exitDialog = exitBulider.create();
            exitDialog.setOwnerActivity(activity);
        }
        return exitDialog;
    }

    private static XiPuWithImageDialog createExitWithImageDialog(Activity activity,
        final Handler handle, QuitModel quitModel) {
        // The cache is keyed only by owner, so a different QuitModel passed later from the same
        // activity does not change the dialog shown.
        if (exitWithImageDialog == null || exitWithImageDialog.getOwnerActivity() != activity) {
            XiPuWithImageDialog.Builder bulider =
                createExitWithImageBuilder(activity, handle, quitModel);
            exitWithImageDialog = bulider.create(quitModel);
            exitWithImageDialog.setOwnerActivity(activity);
        }
        return exitWithImageDialog;
    }

    private static XiPuDialog.Builder createCheckUpgradeBuilder(final Activity activity,
        final Handler handler) {
        XiPuDialog.Builder checkUpgradeBuilder = new XiPuDialog.Builder(activity);
        checkUpgradeBuilder.setTitle(SOCommonUtil.S(activity, "xp_title_checkupgrade"))
            .setMessage(SOCommonUtil.S(activity, "xp_checkupgrade_failed"))
            .setCancel(SOCommonUtil.S(activity, "xp_tautology")).setCanceable(false);
        checkUpgradeBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows progress and starts a fresh upgrade request, whose outcome arrives as a
                // message on the same handler, before closing this prompt.
                XiPuUtil.showProgress(activity, false, 1000);
                NetworkUtil.upgrade(activity, handler);
                dialog.dismiss();
            }
        });
        return checkUpgradeBuilder;
    }

    private static XiPuDialog.Builder createUpgradeBuilder(final Activity activity,
        final UpgradeModel model) {
        XiPuDialog.Builder upgradeBuilder = new XiPuDialog.Builder(activity);
        // There is a single button, labelled confirm but wired as the negative button, and the
        // dialog cannot be cancelled.
        upgradeBuilder.setTitle(model.getTitle()).setMessage(model.getDescription())
            .setCancel(SOCommonUtil.S(activity, "xp_confirm")).setCanceable(false);
        upgradeBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is not dismissed here, so it is still showing when the user comes
                // back from the download.
                Uri uri = Uri.parse(model.getDownloadUrl());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
        return upgradeBuilder;
    }

    private static XiPuDialog.Builder createExitBuilder(final Activity activity,
        final Handler handler) {
        XiPuDialog.Builder builder = new XiPuDialog.Builder(activity);
        builder.setMessage(SOCommonUtil.S(activity, "xp_is_exit"))
            .setConfirm(SOCommonUtil.S(activity, "xp_yes"))
            .setCancel(SOCommonUtil.S(activity, "xp_no")).setCanceable(true);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes does not dismiss the dialog; whatever handles EXIT_SUCCESS decides what
                // happens next.
                handler.sendEmptyMessage(HandlerConfig.EXIT_SUCCESS);
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;
    }

    private static XiPuWithImageDialog.Builder createExitWithImageBuilder(final Activity activity,
        final Handler handler, final QuitModel quitModel) {
        XiPuWithImageDialog.Builder exitBulider = new XiPuWithImageDialog.Builder(activity);
        // Continue is the cancel/negative button and quit is the confirm/positive button. Quit
        // sends the same handler message as the plain exit dialog.
        exitBulider.setCancel(SOCommonUtil.S(activity, "xp_continue_game"))
            .setConfirm(SOCommonUtil.S(activity, "xp_quit_game")).setCanceable(true)
            .setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.sendEmptyMessage(HandlerConfig.EXIT_SUCCESS);
                }
            }).setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return exitBulider;
    }
}
