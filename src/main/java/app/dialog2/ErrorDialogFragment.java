/*
 * Builds non-cancelable error dialogs for network failures, HTTP failures and per-operation server
 * results, and handles their button clicks. Each static factory fills a Bundle with DIALOG_TITLE,
 * DIALOG_MESSAGE and DIALOG_BUTTONS, and sometimes KEY_RELEASE_PAIRING, KEY_STATUS_CODE or
 * DIALOG_MODE2, then sets it as the fragment's arguments. Most of the operation-specific factories
 * map the status themselves only when error is 0, and pass any other error to
 * newNetworkErrorDialog. The mode2 field picks the click behaviour: onAttach refreshes it from
 * DIALOG_MODE2 when that key is present. onClick then either clears the paired session and may
 * open the pairing screen, or, for an HTTP 401, also wipes local databases, caches and stored
 * account preferences.
 */
package app.dialog2;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;

import app.api.AppPrefs;
import app.api.CacheHolder;
import app.api.CacheHolder2;
import app.api.MemoryCache;
import app.api.PairingManager;

import app.database.MyDbHelper;
import app.database.ScoreRepository;

import app.media2.AndroidUtil;

import app.stamp.CommonHelpers;
import app.stamp.HistoryDatabaseHelper;
import app.stamp.SearchFactory;

import java.util.HashMap;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;

/**
 * All dialog content lives in the arguments Bundle, which the framework keeps when it recreates a
 * fragment. mode2 is the only per-instance field, and onAttach restores it from that same Bundle.
 */
public final class ErrorDialogFragment extends AppDialogFragment
{
  /**
   * Selects the click branch. A value of 0 means the HTTP-error dialog, whose branch checks
   * KEY_STATUS_CODE for 401; any other value goes through the release-pairing branch. Only
   * newHttpErrorDialog produces 0.
   */
  public int mode2;

  /**
   * Used by the framework when the dialog is recreated; onAttach then takes mode2 from the
   * arguments' DIALOG_MODE2, which newHttpErrorDialog sets to 0. Without it mode2 stays 1.
   */
  public ErrorDialogFragment()
  {
    this(1);
  }

  /**
   * Every factory passes 1 except newHttpErrorDialog, which passes 0 and also writes that value
   * into DIALOG_MODE2 so a recreated instance gets it back.
   */
  public ErrorDialogFragment(int mode2)
  {
    // The superclass always receives the constant 1, independent of mode2.
    super(1);
    this.mode2 = mode2;
  }

  /**
   * Maps a transport error or an HTTP status to a dialog under one fixed network-error title. A
   * negative error is read according to mode: 2 selects the HTTP message set, 3 the local message
   * set, and anything else a single internal-error message. A zero or positive error is shown as
   * an HTTP status. Example: mode 2 with error -5 gives the HTTP timeout text with only Close,
   * while mode 7 with error -5 gives the internal-error text.
   */
  public static ErrorDialogFragment newNetworkErrorDialog(Context context,
      int mode, int error)
  {
    final Bundle args = new Bundle();
    CharSequence[] buttons;
    args.putString("DIALOG_TITLE", context.getString(R.string.dialog_sx_nw_error_title));
    // Zero counts as non-negative, so a direct call with error 0 takes the HTTP-status branch and
    // shows the formatted message with "0".
    if (error < 0) {
      if (mode == 2) {
        // -2 and -4 share the same connect-error text. Any other negative value, such as -1 or -9,
        // falls to the generic other-error message with Close.
        switch (error) {
          case -5 :
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_http_timeout));
            buttons = new CharSequence[] { context.getString(R.string.close) };
            break;
          case -4 :
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_http_connect_error));
            buttons = new CharSequence[] { context.getString(R.string.close) };
            break;
          case -3 :
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_http_recv_illegal_data));
            buttons = new CharSequence[] { context.getString(R.string.close) };
            break;
          case -2 :
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_http_connect_error));
            buttons = new CharSequence[] { context.getString(R.string.close) };
            break;
          default :
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_other));
            buttons = new CharSequence[] { context.getString(R.string.close) };
        }
      
      } else if (mode == 3) {
        // Local error -9 is the only code in this method that sets KEY_RELEASE_PAIRING and adds
        // the re-pairing button. Clicking either button then clears the paired session, and the
        // second button also opens the pairing screen.
        switch (error) {
          case -9 :
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_local_send_data_ng));
            args.putBoolean("KEY_RELEASE_PAIRING", true);
            buttons = new CharSequence[] {context.getString(R.string.close), context.getString(R.string.dialog_btn_repairing) };
            break;
          case -5:
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_local_timeout));
            buttons = new CharSequence[] { context.getString(R.string.close) };
            break;
          case -4 :
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_local_connect_error));
            buttons = new CharSequence[] { context.getString(R.string.close) };
            break;
          case -3 :
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_local_recv_illegal_data));
            buttons = new CharSequence[] { context.getString(R.string.close) };
            break;
          // -8 has its own illegal-size text in the local set; in mode 2 it would fall to the
          // generic message.
          case -8 :
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_local_recv_illegal_size));
            buttons = new CharSequence[] { context.getString(R.string.close) };
            break;
          case -2:
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_local_connect_error));
            buttons = new CharSequence[] { context.getString(R.string.close) };
            break;
          default:
            args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_other));
            buttons = new CharSequence[] { context.getString(R.string.close) };
        }
      } else {
        // Every negative error under a mode other than 2 or 3 gets the same internal-error text
        // and a Close button only.
        args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_inside));
        buttons = new CharSequence[] { context.getString(R.string.close) };
      }
    } else {
      // Non-negative errors are treated as HTTP status codes. 503 and 404 have fixed texts; any
      // other value, for example 500, is formatted into the generic HTTP message as "500". Placing
      // the default label first does not change how the cases match.
      switch (error) {
        default:
          args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_http, new Object[] { String.valueOf(error)}));
          buttons = new CharSequence[] { context.getString(R.string.close)};
          break;
        case 503:
          args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_http_503));
          buttons = new CharSequence[] { context.getString(R.string.close) };
          break;
        case 404:
          args.putString("DIALOG_MESSAGE", context.getString(R.string.dialog_sx_nw_error_http_404));
          buttons = new CharSequence[] { context.getString(R.string.close) };
          break;
      }
    }
    
      // Built with mode2 1 and no DIALOG_MODE2. After recreation the no-argument constructor
      // yields the same mode, so clicks take the release-pairing branch, which does nothing extra
      // unless KEY_RELEASE_PAIRING is set.
      ErrorDialogFragment newErrorDialog = new ErrorDialogFragment(1);
      args.putCharSequenceArray("DIALOG_BUTTONS", buttons);
      newErrorDialog.setArguments(args);
      // Non-cancelable, so a back press or an outside touch does not dismiss it; the user has to
      // press one of its buttons.
      newErrorDialog.setCancelable(false);
      return newErrorDialog;
    
  }

  /**
   * Builds the OK-only dialog for HTTP failures and stores the status so onClick can react to 401.
   * 401 and 503 have fixed texts. -1 and -2 share the app-internal text, and -3 and 200 share the
   * illegal-data text, so a 200 passed here is shown as bad data. -4 is the not-connected text,
   * and 500 is formatted into the default text as "500".
   */
  public static ErrorDialogFragment newHttpErrorDialog(Context context, int status)
  {
    String msg;
    switch (status)
    {
    default:
      msg = context.getString(R.string.dialog_http_error_default_msg, String.valueOf(status));
      break;
    case 401:
      msg = context.getString(R.string.dialog_http_error_sc_401);
      break;
    case 503:
      msg = context.getString(R.string.dialog_http_error_sc_503);
      break;
    case -1:
    case -2:
      msg = context.getString(R.string.dialog_http_error_app_internal);
      break;
    case -3:
    case 200:
      msg = context.getString(R.string.dialog_http_error_illegal_data);
      break;
    case -4:
      msg = context.getString(R.string.dialog_http_error_not_connect);
      break;
    }

    // mode2 0 routes onClick to the status-code branch. It is written both to the field and to
    // DIALOG_MODE2 because a recreated instance starts from the no-argument constructor with 1.
    int nm = 0;
    ErrorDialogFragment newErrorDialog = new ErrorDialogFragment(nm);
    Bundle args = new Bundle();
    args.putCharSequence("DIALOG_TITLE",
        context.getString(R.string.dialog_http_error_title));
    args.putCharSequence("DIALOG_MESSAGE", msg);
    args.putCharSequenceArray("DIALOG_BUTTONS",
      new CharSequence[]
      {
        context.getString(R.string.ok)
      });
      // Read back in onClick, where only 401 triggers work beyond the superclass click handling.
      args.putInt("KEY_STATUS_CODE", status);
      args.putInt("DIALOG_MODE2", nm);
      newErrorDialog.setArguments(args);
      newErrorDialog.setCancelable(false);
      return newErrorDialog;
    
  }
  

  /**
   * Dialog for a failed entry-list cancel. With error 0 the status picks the text: 90 gets Close
   * only and leaves pairing alone, while 1, 91 and every other status set KEY_RELEASE_PAIRING and
   * add a re-pairing button. Any nonzero error is passed unchanged, with mode, to
   * newNetworkErrorDialog.
   */
  public static ErrorDialogFragment newEntryListCancelErrorDialog(Context context,
      int mode, int error, int status)
  {
    if (error == 0)
    {
      final Bundle bundle = new Bundle();
      CharSequence[] buttons;
      bundle.putCharSequence(
          "DIALOG_TITLE",
          context.getString(R.string.dialog_sx_entrylist_cancel_error_title));
      switch (status) {
      case 1:
        bundle.putCharSequence(
            "DIALOG_MESSAGE",
            context.getString(R.string.dialog_sx_entrylist_cancel_unpairing));
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons = new CharSequence[] { context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) };
        break;
      // 90 is the only listed status here without KEY_RELEASE_PAIRING, so its single Close button
      // keeps the paired state.
      case 90:
        bundle.putCharSequence("DIALOG_MESSAGE",
            context.getString(R.string.dialog_sx_entrylist_cancel_server_timeout));
        buttons = new CharSequence[] { context.getString(R.string.close) };
        break;
      case 91:
        bundle.putCharSequence("DIALOG_MESSAGE",
            context.getString(R.string.dialog_sx_entrylist_cancel_invalid_room_id));
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons = new CharSequence[] { context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) };
        break;
      // Unlisted statuses are formatted into the message (status 5 shows "5") and still release
      // pairing on click.
      default:
        bundle.putCharSequence("DIALOG_MESSAGE",
            context.getString(R.string.dialog_sx_entrylist_cancel_error,
                String.valueOf(status)));
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons = new CharSequence[] { context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) };
      }
      ErrorDialogFragment newErrorDialog = new ErrorDialogFragment(1);
      bundle.putCharSequenceArray("DIALOG_BUTTONS", buttons);
      newErrorDialog.setArguments(bundle);
      newErrorDialog.setCancelable(false);
      return newErrorDialog;
    }
    // A nonzero error ignores status entirely; only the error and mode decide the network dialog's
    // text.
    return newNetworkErrorDialog(context, mode, error);
  }

  /**
   * Uses the same status mapping as the entry-list cancel dialog, with change-specific title and
   * texts. Only status 90 keeps a single Close button without KEY_RELEASE_PAIRING.
   */
  public static ErrorDialogFragment newEntryListChangeErrorDialog(Context context, int mode, int error, int status)
  {
    ErrorDialogFragment newNetworkErrorDialog;
    Bundle bundle;
    CharSequence[] buttons;
    CharSequence str;

    if (error == 0)
    {
      bundle = new Bundle();
      bundle.putCharSequence("DIALOG_TITLE",
          context.getString(
            R.string.dialog_sx_entrylist_change_error_title));
      switch (status)
      {
      case 1:
        str =  context.getString(R.string.dialog_sx_entrylist_change_unpairing);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close), 
            context.getString(R.string.dialog_btn_repairing) 
          };
        break;
      case 90:
        str = context.getString(R.string.dialog_sx_entrylist_change_server_timeout);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close) 
          };
        break;
      case 91:
        str = context.getString(R.string.dialog_sx_entrylist_change_invalid_room_id);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) 
          };
        break;
      default:
        bundle.putCharSequence(
            "DIALOG_MESSAGE",
            context.getString(R.string.dialog_sx_entrylist_change_error, new Object[] { String.valueOf(status) }));
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) 
          };
      }

      newNetworkErrorDialog = new ErrorDialogFragment(1);
      bundle.putCharSequenceArray("DIALOG_BUTTONS", buttons);
      newNetworkErrorDialog.setArguments(bundle);
      newNetworkErrorDialog.setCancelable(false);
      return newNetworkErrorDialog;
    }
    // A nonzero error never reaches the change-specific texts; the network dialog's fixed title
    // replaces the change title.
    newNetworkErrorDialog = newNetworkErrorDialog(context, mode, error);
    return newNetworkErrorDialog;
   
  }
  

  /**
   * Applies the same mapping when fetching the entry list. 1, 91 and unlisted statuses release
   * pairing and offer re-pairing, 90 offers Close only, and nonzero errors go to
   * newNetworkErrorDialog.
   */
  public static ErrorDialogFragment newEntryListGetErrorDialog(Context context, int mode, int error, int status)
  {
    ErrorDialogFragment newNetworkErrorDialog;
    Bundle bundle;
    CharSequence[] buttons;
    CharSequence str;
    if (error == 0)
    {
      bundle = new Bundle();
      bundle.putCharSequence(
          "DIALOG_TITLE",
          context.getString(R.string.dialog_sx_entrylist_get_error_title));

      switch (status)
      {
      case 1:
        str = context.getString(R.string.dialog_sx_entrylist_get_unpairing);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close), 
            context.getString(R.string.dialog_btn_repairing) 
          };
        break;
      case 90:
        str = context.getString(R.string.dialog_sx_entrylist_get_server_timeout);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close) 
          };
        break;
      case 91:
        str = context.getString(R.string.dialog_sx_entrylist_get_invalid_room_id);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) 
          };
        break;
      default:
        bundle.putCharSequence(
            "DIALOG_MESSAGE",
            context.getString(R.string.dialog_sx_entrylist_get_error, new Object[] { String.valueOf(status) }));
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) 
          };
      }

      newNetworkErrorDialog = new ErrorDialogFragment(1);
      bundle.putCharSequenceArray("DIALOG_BUTTONS", buttons);
      newNetworkErrorDialog.setArguments(bundle);
     
      newNetworkErrorDialog.setCancelable(false);
      return newNetworkErrorDialog;
    }
    
    newNetworkErrorDialog = newNetworkErrorDialog(context, mode, error);
    return newNetworkErrorDialog;
  }
  
  

  /**
   * Unlike the entry-list factories, there is no per-status switch: every status gets the same
   * formatted message, for example status 3 shows "3".
   */
  public static ErrorDialogFragment newUserListErrorDialog(Context context, int mode, int error, int status)
  {
    ErrorDialogFragment newNetworkErrorDialog;
    Bundle bundle;
    CharSequence[] buttons;
    CharSequence str;
    if (error == 0)
    {
      bundle = new Bundle();
      bundle.putCharSequence("DIALOG_TITLE",
          context.getString(R.string.dialog_sx_userlist_error_title));
      
      str = context.getString(R.string.dialog_sx_userlist_error, new Object[] {
            String.valueOf(status) });

      bundle.putCharSequence("DIALOG_MESSAGE", str);
      // KEY_RELEASE_PAIRING is set but Close is the only button, so a click clears the paired
      // session without offering the re-pairing screen.
      bundle.putBoolean("KEY_RELEASE_PAIRING", true);
      buttons = new CharSequence[] { context.getString(R.string.close) };
      
      newNetworkErrorDialog = new ErrorDialogFragment(1);
      bundle.putCharSequenceArray("DIALOG_BUTTONS", buttons);
      newNetworkErrorDialog.setArguments(bundle);
      newNetworkErrorDialog.setCancelable(false);
      return newNetworkErrorDialog;
    }
    
    // Nonzero errors are delegated exactly as in the other list factories.
    newNetworkErrorDialog = newNetworkErrorDialog(context, mode, error);
    return newNetworkErrorDialog;
  }
  
 

  /**
   * Has no error argument and never delegates to newNetworkErrorDialog, so every call maps status
   * directly. Statuses 11 and 90 give Close only; 1, 2, 91 and any other status release pairing
   * and add the re-pairing button.
   */
  public static ErrorDialogFragment newOrderSongsErrorDialog(Context context, int mode, int status)
  {
    ErrorDialogFragment newNetworkErrorDialog;
    Bundle bundle;
    CharSequence[] buttons;
    CharSequence str;
      bundle = new Bundle();
      bundle.putCharSequence("DIALOG_TITLE",
          context.getString(R.string.dialog_sx_ordersongs_error_title));
             
      switch (status) {
      case 1:
        str = context.getString(R.string.dialog_sx_ordersongs_unpairing);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) 
          };
        break;
      case 2:
        str = context.getString(R.string.dialog_sx_ordersongs_no_user);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) 
          };
        break;
      // 11 has its own max-entry text and, like 90, leaves the paired session untouched when
      // clicked.
      case 11:
        str = context.getString(R.string.dialog_sx_ordersongs_max_entry);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        buttons =
          new CharSequence[] { context.getString(R.string.close) };
        break;
      case 90:
        str = context.getString(R.string.dialog_sx_ordersongs_server_timeout);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close),
          };
        break;
      case 91:
        str = context.getString(R.string.dialog_sx_ordersongs_invalid_room_id);
        bundle.putCharSequence("DIALOG_MESSAGE", str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) 
          };
        break;
      // An unlisted status, for example 7, is formatted into the message as "7" and treated as
      // pairing-releasing.
      default:
        bundle.putCharSequence(
            "DIALOG_MESSAGE",
            context.getString(R.string.dialog_sx_ordersongs_error, new Object[] { String.valueOf(status) }));
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons =
          new CharSequence[] 
          { 
            context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) 
          };
      }

      newNetworkErrorDialog = new ErrorDialogFragment(1);
      bundle.putCharSequenceArray("DIALOG_BUTTONS", buttons);
      newNetworkErrorDialog.setArguments(bundle);
     
      newNetworkErrorDialog.setCancelable(false);
      return newNetworkErrorDialog;
  }
  
  

  /**
   * Single-song counterpart of newOrderSongsErrorDialog with the same status groups. It checks
   * error first, so only error 0 reaches the status switch; anything else becomes a network-error
   * dialog.
   */
  public static ErrorDialogFragment newOrderSongErrorDialog(Context context,
      int mode, int error, int status) {
    ErrorDialogFragment newNetworkErrorDialog;
    Bundle bundle;
    CharSequence[] buttons;
    CharSequence str;
    if (error == 0) {
      bundle = new Bundle();
      bundle.putCharSequence(
          "DIALOG_TITLE",
          context.getString(R.string.dialog_sx_ordersong_error_title));
      switch (status) {
      case 1:
        str = context.getString(R.string.dialog_sx_ordersong_unpairing);
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons = new CharSequence[] { context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) };
        break;
      case 2:
        str = context.getString(R.string.dialog_sx_ordersong_no_user);
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons = new CharSequence[] { context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) };
        break;
      case 11:
        str = context.getString(R.string.dialog_sx_ordersong_max_entry);
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
        buttons = new CharSequence[] { context.getString(R.string.close) };
        break;
      case 90:
        str = context.getString(R.string.dialog_sx_ordersong_server_timeout);
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
        buttons = new CharSequence[] { context.getString(R.string.close) };
        break;
      case 91:
        str = context.getString(R.string.dialog_sx_ordersong_invalid_room_id);
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons = new CharSequence[] { context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) };
        break;
      default:
        bundle.putCharSequence(
            "DIALOG_MESSAGE",
            context.getString(R.string.dialog_sx_ordersong_error,
                new Object[] { String.valueOf(status) }));
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons = new CharSequence[] { context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) };
      }
      newNetworkErrorDialog = new ErrorDialogFragment(1);
      bundle.putCharSequenceArray("DIALOG_BUTTONS", buttons);
      newNetworkErrorDialog.setArguments(bundle);
      newNetworkErrorDialog.setCancelable(false);
      return newNetworkErrorDialog;
    }

    // The status is ignored here, so song-specific texts such as max-entry appear only when error
    // is 0.
    newNetworkErrorDialog = newNetworkErrorDialog(context, mode, error);
    return newNetworkErrorDialog;
  }

  /**
   * Pairing failures choose the title per status as well as the message: 1 uses the one-time-pass
   * title, while 2, 90 and all others share the QR pairing title. With error 0, no status sets
   * KEY_RELEASE_PAIRING and the dialog has just Close, so clicks do nothing beyond the superclass
   * handling.
   */
  public static ErrorDialogFragment newPairingErrorDialog(Context context,
      int mode, int error, int status) {
    ErrorDialogFragment newNetworkErrorDialog;
    CharSequence str;
    if (error == 0) {
      Bundle bundle = new Bundle();
      switch (status) {
      case 1:
        str = context.getString(R.string.dialog_sx_pairing_illegal_onetime_pass);
        bundle.putCharSequence("DIALOG_TITLE",
            context.getString(R.string.dialog_sx_pairing_illegal_onetime_pass_title));
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
        break;
      case 2:
        str = context.getString(R.string.dialog_sx_pairing_over_num_of_connecting);
        bundle.putCharSequence("DIALOG_TITLE",
            context.getString(R.string.dialog_sx_pairing_qr_pairing_error_title));
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
        break;
      case 90:
        str = context.getString(R.string.dialog_sx_pairing_server_timeout);
        bundle.putCharSequence("DIALOG_TITLE",
            context.getString(R.string.dialog_sx_pairing_qr_pairing_error_title));
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
        break;
      default:
        str = context.getString(R.string.dialog_sx_pairing_error,
            new Object[] { String.valueOf(status) });
        bundle.putCharSequence("DIALOG_TITLE",
            context.getString(R.string.dialog_sx_pairing_qr_pairing_error_title));
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
      }

      // Every error-0 pairing dialog ends up with this single Close button, whichever status chose
      // the texts.
      newNetworkErrorDialog = new ErrorDialogFragment(1);
      bundle.putCharSequenceArray(
          "DIALOG_BUTTONS",
          new CharSequence[] { context.getString(R.string.close) });
      newNetworkErrorDialog.setArguments(bundle);
      newNetworkErrorDialog.setCancelable(false);
    } else {
      // Nonzero errors may still produce a pairing-releasing dialog here, for example mode 3 with
      // error -9.
      newNetworkErrorDialog = newNetworkErrorDialog(context, mode, error);
    }
    return newNetworkErrorDialog;
  }

  /** Returns null when the server timed out (status 90). */
  public static ErrorDialogFragment newRequestKeyErrorDialog(Context context,
      int mode, int error, int status) {
    ErrorDialogFragment newNetworkErrorDialog;
    Bundle bundle;
    CharSequence[] buttons;
    CharSequence str;
    // With error 0, statuses 1, 91 and any unlisted value build a pairing-releasing dialog with a
    // re-pairing button; status 90 exits early.
    if (error == 0) {
      bundle = new Bundle();
      bundle.putCharSequence(
          "DIALOG_TITLE",
          context.getString(R.string.dialog_sx_requestkey_error_title));
      switch (status) {
      case 1:
        str = context.getString(R.string.dialog_sx_requestkey_unpairing);
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons = new CharSequence[] { context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) };
        break;
      case 90:
        // The partly filled bundle is dropped. This is the only factory that can return null, so
        // its callers must check before showing the result.
        return null;
      case 91:
        str = context.getString(R.string.dialog_sx_requestkey_invalid_room_id);
        bundle.putCharSequence("DIALOG_MESSAGE",
            str);
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons = new CharSequence[] { context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) };
        break;
      default:
        bundle.putCharSequence(
            "DIALOG_MESSAGE",
            context.getString(R.string.dialog_sx_requestkey_error,
                new Object[] { String.valueOf(status) }));
        bundle.putBoolean("KEY_RELEASE_PAIRING", true);
        buttons = new CharSequence[] { context.getString(R.string.close),
            context.getString(R.string.dialog_btn_repairing) };
      }
      newNetworkErrorDialog = new ErrorDialogFragment(1);
      bundle.putCharSequenceArray("DIALOG_BUTTONS", buttons);
      newNetworkErrorDialog.setArguments(bundle);
      newNetworkErrorDialog.setCancelable(false);
      return newNetworkErrorDialog;
    }
    // Because nonzero errors always delegate, a null result is only possible when error is 0 and
    // status is 90.
    newNetworkErrorDialog = newNetworkErrorDialog(context, mode, error);
    return newNetworkErrorDialog;
  }

  /**
   * Runs before the dialog is built for display. Reading DIALOG_MODE2 with the current mode2 as
   * the fallback keeps the constructor value when the key is absent, and restores 0 for a
   * recreated HTTP-error dialog. The arguments must already be set, as every factory does.
   */
  @Override
  public void onAttach(android.app.Activity activity)
  {
    mode2 = getArguments().getInt("DIALOG_MODE2", mode2);
    // mode2 is updated before the superclass attach logic runs.
    super.onAttach(activity);
  }

  /**
   * Handles a button press according to mode2, always running the superclass click handling first.
   * When mode2 is not 0 it acts only if KEY_RELEASE_PAIRING is set; when mode2 is 0 it acts only
   * if the stored status is 401.
   */
  @Override
  public final void onClick(View view) {
    switch (this.mode2) {
    default:
      super.onClick(view);
      Bundle data = getArguments();
      // getBoolean yields false when the key is absent, so dialogs built without
      // KEY_RELEASE_PAIRING skip this whole block.
      if (data.getBoolean("KEY_RELEASE_PAIRING")) {
        // The paired flag is cleared on any button, before the tag is checked, so Close also ends
        // the session.
        if (PairingManager.Session.isPaired()) {
          PairingManager.Session.setPaired(false);
        }
        // The second button ("re-pairing") opens the pairing screen
        if (((Integer) view.getTag()).intValue() == 1) {
          // The superclass field inputs serves as the Context for building the pairing intent,
          // which the hosting activity then starts.
          Context context = (Context) this.inputs;
          Intent pchanger = PairingActivity.createIntent(context);
          getActivity().startActivity(pchanger);
        }
      }

    break;
      // mode2 0 comes only from newHttpErrorDialog, whose arguments always carry KEY_STATUS_CODE.
      case 0:
        super.onClick(view);
        
        Bundle args = getArguments();
        // If the key were missing, getInt would return 0, which matches no branch below.
        int statusCode = args.getInt("KEY_STATUS_CODE");
        
        // Unauthorized: drop the session and all locally stored user data
        if (statusCode == 401) {

          // Runs before the database work, so a failure there still leaves pairing cleared.
          if (PairingManager.Session.isPaired()) {
            PairingManager.Session.setPaired(false);
          }
          
          Context context = (Context) this.inputs;
          SQLiteOpenHelper scoreDbHelper;
          // Lazily creates the shared score-database helper under the class lock, so two callers
          // passing through this block cannot both create it. The helper's own lock then guards
          // the deletes.
          synchronized (MyDbHelper.class) {
            if (MyDbHelper.instance == null) {
              MyDbHelper.instance = new MyDbHelper(context,
                  "zenbelix_data.db", null, 1);
            }
            scoreDbHelper = MyDbHelper.instance;
          }
          synchronized (scoreDbHelper) {
            SQLiteDatabase db;
            // A database that cannot be opened is logged under the repository's tag, and the score
            // tables are left as they are.
            try {
              db = scoreDbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
              AndroidUtil.logError(ScoreRepository.class.getSimpleName(),
                  e.toString());
              db = null;
            }
            // A delete with a null where clause removes every row of both score tables; the tables
            // themselves remain.
            if (db != null) {
              db.delete("my_score_table", null, null);
              db.delete("my_score_month_table", null, null);
            }
          }
          
          // Creates the History.db helper, version 2, here without any lock if none exists yet.
          if (CommonHelpers.historyDatabaseHelper == null) {
            CommonHelpers.historyDatabaseHelper = new HistoryDatabaseHelper(
                context, "History.db", null, 2);
          }
          
          SQLiteDatabase historyDb;
          try {
            historyDb = CommonHelpers.historyDatabaseHelper
                .getWritableDatabase();
          } catch (SQLiteException e) {
            AndroidUtil.logError(CommonHelpers.class.getSimpleName(),
                e.getMessage());
            historyDb = null;
          }
          // Both history tables are emptied. An exception is logged and skips the remaining delete
          // in this block, but the rest of the cleanup continues.
          if (historyDb != null) {
            try {
              historyDb.delete("history_table", null, null);
              historyDb.delete("user_table", null, null);
            } catch (SQLiteException e) {
              AndroidUtil.logError(CommonHelpers.class.getSimpleName(),
                  e.getMessage());
            }
          }
          
          // The new SearchFactory object is not kept; the next step reads only the static
          // SearchFactory.database.
          new SearchFactory(context);
          SQLiteDatabase searchDb;
          try {
            searchDb = SearchFactory.database.getWritableDatabase();
          } catch (SQLiteException e) {
            AndroidUtil.logError(SearchFactory.class.getSimpleName(),
                e.getMessage());
            searchDb = null;
          }
          // Applies the same pattern as the history database: song and user tables are emptied,
          // and a failure is logged without stopping the cleanup.
          if (searchDb != null) {
            try {
              searchDb.delete("song_table", null, null);
              searchDb.delete("user_table", null, null);
            } catch (SQLiteException e) {
              AndroidUtil.logError(SearchFactory.class.getSimpleName(),
                  e.getMessage());
            }
          }
          
          // In-memory caches are cleared under each cache object's lock. The MemoryCache map may
          // be null, in which case there is nothing to clear.
          MemoryCache memoryCache = MemoryCache.instance;
          synchronized (memoryCache) {}
          synchronized (memoryCache) {
            HashMap cache = memoryCache.cache;
            if (cache != null) {
              cache.clear();
            }
          }
          CacheHolder cacheHolder = CacheHolder.instance;
          synchronized (cacheHolder) {}
          synchronized (cacheHolder) {
            cacheHolder.map.clear();
          }
          // These two collections are cleared without taking any lock.
          CacheHolder2.primaryEntries.clear();
          CacheHolder2.secondaryEntries.clear();
          // Resets stored account values: identifiers and nickname to null, age and sex code to
          // -1, the badge flag to false and the analysis count to 0. The logged-in flag is set to
          // false last.
          AppPrefs.setNaviId((Context)this.inputs, null);
          AppPrefs.setJsid((Context)this.inputs, null);
          AppPrefs.setNickname((Context)this.inputs, null);
          AppPrefs.setAge((Context)this.inputs, -1);
          AppPrefs.setSexDv((Context)this.inputs, -1);
          AppPrefs.setZenbelixUpdateBadge((Context)this.inputs, false);
          AppPrefs.setNewAnalystScoreCount((Context)this.inputs, 0);
          AppPrefs.setLoggedIn((Context) this.inputs, false);
        }
        // Any status other than 401 ends here, with only the superclass click handling done.
        return;
    }
  }
}
