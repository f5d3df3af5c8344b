/*
 * Turns each RadioState update into the main screen's visible status. It runs as a two-argument
 * suspend lambda. apply builds a fresh copy through create, which holds the state in value, and
 * invokeSuspend then reads saved preferences and rewrites the header badges, talkgroup labels,
 * buttons, a smoothed VU meter, the HUD card and the PTT area. Some activity fields persist
 * between updates: fontScale holds the meter level, lastTickMs the last alerted call start, and
 * lastListKey the last mode. The card and PTT styling are rebuilt only when the mode changes,
 * while the talker line and call state are set on every update.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import common.MainBinding;

import id.dmr.pocbrandmeister.MainActivity;
import id.dmr.pocbrandmeister.R;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class StatusRefresher extends SuspendLambda implements BinaryOp {
   /**
    * Holds the RadioState for one run. It is set by create and read at the start of invokeSuspend.
    */
   public Object value;

   public final MainActivity activity;

   public StatusRefresher(MainActivity activity, Continuation continuation) {
      // The arity of 2 matches apply's two arguments, the state and the continuation.
      super(2, continuation);
      this.activity = activity;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // Each invocation gets its own instance, so concurrent or repeated updates never share the
      // stored value.
      StatusRefresher refresher = new StatusRefresher(this.activity, continuation);
      refresher.value = value;
      return refresher;
   }

   @Override
   public final Object apply(Object state, Object continuation) {
      // The state is wrapped into a new instance and run immediately with Unit as the resumed
      // result.
      return ((StatusRefresher) this.create((RadioState) state, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // This rethrows if the coroutine was resumed with a failure, before any view is touched.
      ResultKt.throwOnFailure(result);
      RadioState state = (RadioState) this.value;
      MainActivity activity = this.activity;
      SharedPreferences prefs = activity.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE);
      // The fallback is used when the key is missing or the stored value is null.
      String callsign = "N0CALL";
      String savedCallsign = prefs.getString("callsign", "N0CALL");
      if (savedCallsign != null) {
         callsign = savedCallsign;
      }

      int dmrId = prefs.getInt("dmr_id", 0);
      // The receive gain defaults to 100 and is clamped to 10–150. A saved 200 shows as 150% in
      // the audio badge.
      int rxGain = RangesKt.coerceIn(prefs.getInt("rx_gain", 100), 10, 150);
      prefs.getInt("tx_gain", 100);
      MainBinding binding = activity.binding;
      // The binding is re-read before every use. If it has not been set yet, Kotlin's
      // uninitialized-property error is thrown instead of a null dereference.
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      binding.tvHeaderCallsign.setText("TalkDMR");
      int pingMs;
      // A ping figure is shown only when connected with a non-negative value; otherwise the badge
      // shows a placeholder.
      if (state.connected && (pingMs = state.pingMs) >= 0) {
         binding = activity.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         binding.tvDeviceBadge.setText(pingMs + "ms");
         binding = activity.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         // Below 80 ms the first colour is used, from 80 to 199 ms the second, and 200 ms or more
         // the third. For example, 150 ms takes the second colour.
         int pingColor = pingMs < 80 ? Color.parseColor("#22C55E") : Color.parseColor(pingMs < 200 ? "#F59E0B" : "#EF4444");
         binding.tvDeviceBadge.setTextColor(pingColor);
      } else {
         binding = activity.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         binding.tvDeviceBadge.setText("--ms");
         binding = activity.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         binding.tvDeviceBadge.setTextColor(Color.parseColor("#94A3B8"));
      }

      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      // A DMR ID of 0 or less leaves only the callsign; otherwise the ID is appended after a
      // separator.
      String callsignLine = dmrId > 0 ? callsign + " \u00b7 " + dmrId : callsign;
      binding.tvCallsignBadge.setText(callsignLine);
      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      int talkgroup = state.talkgroup;
      binding.tvActiveTg.setText("TG " + talkgroup);
      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      binding.tvTgName.setText("TG " + talkgroup + " \u00b7 " + TalkgroupStore.buildChannelLabel(activity, talkgroup));
      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      binding.tvLastHeardHeader.setText(StringUtil.concat("ACTIVITY LOG \u00b7 TG ", talkgroup));
      activity.updateChannelLabel(talkgroup);
      // The palette is needed only by the standby styling further down. The density scales the
      // card corner radius and stroke.
      Palette palette = ThemeUtils.loadSavedTheme(activity);
      float density = activity.getResources().getDisplayMetrics().density;
      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      boolean connected = state.connected;
      binding.btnConnect.setImageTintList(ColorStateList.valueOf(connected ? Color.parseColor("#22C55E") : Color.parseColor("#FF1A1A")));
      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      boolean live = state.live;
      binding.tvLhStatus.setText(live ? "\u25cf LIVE" : "OFF");
      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      binding.tvLhStatus.setTextColor(live ? Color.parseColor("#4ADE80") : Color.parseColor("#6B7280"));
      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      // Visibility 8 is View.GONE, so the hint is hidden on every update.
      binding.tvGroupCallHint.setVisibility(8);
      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      boolean speaker = state.speakerOn;
      binding.btnSpeaker.setImageResource(speaker ? R.drawable.ic_speaker : R.drawable.ic_earpiece);
      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      // A tint of -1 is opaque white for the speaker route; the earpiece route gets a grey tint.
      binding.btnSpeaker.setImageTintList(ColorStateList.valueOf(speaker ? -1 : Color.parseColor("#9CA3AF")));
      String route = speaker ? "SPK" : "EAR";
      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      // For example, the speaker route with a gain of 100 shows "SPK 100%".
      binding.tvAudioModeBadge.setText(route + " " + rxGain + "%");
      String callInfo = state.callInfo;
      boolean transmitting = state.transmitting;
      // Transmitting takes priority. Receiving counts when the receive flag is set or any caller
      // text is present.
      boolean receiving = !transmitting && (state.receiving || callInfo.length() > 0);
      float target;
      if (transmitting || receiving) {
         // The meter target is the signal level clamped to 0–100 during a call, and 0 when idle,
         // so the meter decays to empty.
         target = RangesKt.coerceIn(state.signalLevel, 0, 100);
      } else {
         target = 0.0F;
      }

      // Smooth the meter: rise quickly towards the target, fall back slowly.
      float previous = activity.fontScale;
      float carried;
      float weight;
      // Rising moves 65% of the way to the target and falling only 28%. For example, from 50
      // toward 100 gives 100×0.65 + 50×0.35 = 82.5, while from 50 toward 0 gives 36.
      if (target >= previous) {
         carried = previous * 0.35F;
         weight = 0.65F;
      } else {
         carried = previous * 0.72F;
         weight = 0.28F;
      }

      // Values under 1.5 snap to zero, so the slow decay ends instead of shrinking forever.
      if ((activity.fontScale = target * weight + carried) < 1.5F) {
         activity.fontScale = 0.0F;
      }

      int level = RangesKt.coerceIn((int) activity.fontScale, 0, 100);
      int litBars;
      if (level < 4) {
         litBars = 0;
      } else {
         // The level maps to 1–8 lit steps by rounding up in eighths. For example, level 4 gives
         // ceil(0.32) = 1, level 50 gives 4 and level 82 gives ceil(6.56) = 7. Levels under 4
         // light nothing.
         litBars = RangesKt.coerceIn((int) (float) Math.ceil(level / 100.0F * 8.0F), 1, 8);
      }

      ArrayList bars = activity.vuMeterBars;
      int count = bars.size();
      for (int index = 0; index < count; index++) {
         // The first eight bars fill leftwards from the centre, the rest rightwards.
         int step;
         // Indexes 0–7 map to steps 7..0 and indexes 8 and up map to steps 0, 1 and so on. Bars 7
         // and 8 are therefore step 0, lit first. Since at most 8 steps light, steps above 7 stay
         // dark.
         if (index < 8) {
            step = 7 - index;
         } else {
            step = index - 8;
         }

         int color;
         // While transmitting, steps 6 and 7 get one colour and lower steps another. Otherwise the
         // topmost lit step gets a distinct colour once 3 or more are lit.
         if (step < litBars) {
            if (transmitting) {
               color = Color.parseColor(step >= 6 ? "#DC2626" : "#FF2E2E");
            } else if (step != litBars - 1 || litBars < 3) {
               color = Color.parseColor("#4ADE80");
            } else {
               color = Color.parseColor("#A7F3D0");
            }
         } else {
            color = Color.parseColor("#23272F");
         }

         Drawable background = ((View) bars.get(index)).getBackground();
         GradientDrawable gradient;
         if (background instanceof GradientDrawable) {
            gradient = (GradientDrawable) background;
         } else {
            gradient = null;
         }

         if (gradient != null) {
            // mutate gives this bar's drawable its own state, so the colour change does not spread
            // to other views sharing the same background.
            gradient.mutate();
            gradient.setColor(color);
         } else {
            ((View) bars.get(index)).setBackgroundColor(color);
         }

         ((View) bars.get(index)).invalidate();
      }

      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      binding.llVuMeter.invalidate();
      // Last-heard rendering runs on every update, with the current talkgroup.
      activity.renderLastHeard(talkgroup, state.lastHeard);
      long lastTick = activity.lastTickMs;
      long callStart = state.callStartMs;
      // An alert toast appears once per call start. lastTickMs advances only when a newer start
      // has non-empty alert text, so repeats of the same state show no second toast.
      if (callStart > lastTick) {
         String alert = state.alertText;
         if (alert.length() > 0) {
            activity.lastTickMs = callStart;
            ToastHelper.show(activity, alert, true, 8);
         }
      }

      String mode;
      // The mode is chosen by priority: tx, then rx, then standby when connected, else offline.
      if (transmitting) {
         mode = "tx";
      } else if (receiving) {
         mode = "rx";
      } else if (connected) {
         mode = "standby";
      } else {
         mode = "offline";
      }

      // The card and PTT restyle below run only when the mode differs from the last one stored.
      // The TOT figure in the tx hint therefore comes from the update that entered tx.
      boolean unchanged = Intrinsics.areEqual(mode, activity.lastListKey);
      int totSeconds = state.totSeconds;
      if (!unchanged) {
         activity.lastListKey = mode;
         MainBinding cardBinding = activity.binding;
         if (cardBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         }

         GradientColors colors;
         switch (mode) {
            case "tx":
               colors = new GradientColors(Color.parseColor("#E11D48"), Color.parseColor("#9F1239"), Color.parseColor("#FB7185"));
               break;
            case "rx":
               colors = new GradientColors(Color.parseColor("#059669"), Color.parseColor("#047857"), Color.parseColor("#4ADE80"));
               break;
            case "standby":
               colors = new GradientColors(Color.parseColor("#113436"), Color.parseColor("#0C2426"), Color.parseColor("#10B981"));
               break;
            default:
               colors = new GradientColors(Color.parseColor("#112224"), Color.parseColor("#0B1719"), Color.parseColor("#1B3B3E"));
               break;
         }

         int startColor = ((Number) colors.first).intValue();
         int endColor = ((Number) colors.second).intValue();
         int strokeColor = ((Number) colors.third).intValue();
         GradientDrawable cardBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
         cardBackground.setCornerRadius(14.0F * density);
         // The stroke is at least 1 px. For example, at density 0.75 the width is (int) 0.9 = 0,
         // which is raised to 1.
         int strokeWidth = (int) (density * 1.2F);
         cardBackground.setStroke(strokeWidth < 1 ? 1 : strokeWidth, strokeColor);
         cardBinding.layoutHudCard.setBackground(cardBackground);
         String hint;
         TextView hintView;
         switch (mode) {
            case "tx":
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.viewLedTxRx.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvMasterStatus.setText("Transmitting");
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvMasterStatus.setTextColor(Color.parseColor("#FEE2E2"));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvTalkerPrimary.setTextColor(Color.WHITE);
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvTgName.setTextColor(Color.parseColor("#FECACA"));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.btnPtt.setBackgroundResource(R.drawable.bg_ptt_bar_tx);
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvPttLabel.setText("TRANSMITTING");
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               // With a positive TOT the seconds appear in the hint; at 0 or below a fixed hint is
               // used.
               hint = totSeconds > 0 ? "Lepas PTT \u00b7 TOT " + totSeconds + " dtk" : "Lepas PTT untuk kembali RX";
               hintView = binding.tvPttSub;
               break;
            case "rx":
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.viewLedTxRx.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#4ADE80")));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvMasterStatus.setText("Receiving");
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvMasterStatus.setTextColor(Color.parseColor("#D1FAE5"));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvTalkerPrimary.setTextColor(Color.WHITE);
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvTgName.setTextColor(Color.parseColor("#D1FAE5"));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.btnPtt.setBackgroundResource(R.drawable.bg_ptt_bar_idle);
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvPttLabel.setText("PTT");
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               // The busy-lock flag picks between two hint texts for an incoming call.
               hint = state.busyLock ? "Channel sibuk (Busy Lock aktif)" : "Channel busy - incoming call";
               hintView = binding.tvPttSub;
               break;
            case "standby":
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.viewLedTxRx.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#22C55E")));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvMasterStatus.setText("Online \u00b7 Standby");
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvMasterStatus.setTextColor(Color.parseColor("#9CA3AF"));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvTalkerPrimary.setTextColor(Color.WHITE);
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               // Only standby takes the talkgroup name colour from the saved theme palette.
               binding.tvTgName.setTextColor(palette.textMuted);
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.btnPtt.setBackgroundResource(R.drawable.bg_ptt_bar_idle);
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvPttLabel.setText("PTT");
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               hintView = binding.tvPttSub;
               hint = "Tahan untuk transmit";
               break;
            default:
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.viewLedTxRx.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF1A1A")));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvMasterStatus.setText("Offline");
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvMasterStatus.setTextColor(Color.parseColor("#FF1A1A"));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvTalkerPrimary.setTextColor(Color.parseColor("#D1D5DB"));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvTgName.setTextColor(Color.parseColor("#9CA3AF"));
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.btnPtt.setBackgroundResource(R.drawable.bg_ptt_bar_idle);
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.tvPttLabel.setText("PTT");
               binding = activity.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               hintView = binding.tvPttSub;
               hint = "Tekan Power di kanan atas";
               break;
         }

         hintView.setText(hint);
      }

      // This switch runs on every update. It sets the talker line and reports the call state for
      // the current mode.
      switch (mode) {
         case "tx":
            binding = activity.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            binding.tvTalkerPrimary.setText(callsign);
            // Only the tx case passes the TOT seconds; the other cases pass 0.
            activity.updateCallState(totSeconds, "tx");
            return Unit.INSTANCE;
         case "rx": {
            CharSequence caller;
            if (callInfo.length() == 0) {
               // With no caller text, the talker line falls back to the talkgroup, for example "TG
               // 91".
               callInfo = StringUtil.concat("TG ", talkgroup);
               caller = callInfo;
            } else {
               caller = callInfo;
            }

            // Screens at 96 dpi or less get a smaller flag image, 15×10 instead of 18×12.
            int flagWidth = activity.getResources().getDisplayMetrics().densityDpi <= 96 ? 15 : 18;
            int flagHeight = activity.getResources().getDisplayMetrics().densityDpi <= 96 ? 10 : 12;
            binding = activity.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            Intrinsics.checkNotNullParameter(caller, "text");
            // Older platforms cannot draw flag emoji, so a leading flag is replaced by an image.
            if (Build.VERSION.SDK_INT < 23 && !StringUtils.isBlank(caller)) {
               // 32 is the space character. Requiring an index above 0 ensures there is a
               // non-empty leading token.
               int spaceIndex = callInfo.indexOf(32, 0);
               if (spaceIndex > 0) {
                  String flag = callInfo.substring(0, spaceIndex);
                  Intrinsics.checkNotNullExpressionValue(flag, "substring(...)");
                  if (Intrinsics.areEqual(flag, "\ud83c\udf10") || FlagRenderer.flagToCountryCode(flag) != null) {
                     BitmapDrawable flagDrawable = FlagRenderer.flagDrawable(activity, flag, flagWidth, flagHeight);
                     String rest = callInfo.substring(spaceIndex);
                     Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                     // The rest keeps its own leading space. The extra space added in front is the
                     // placeholder that the ImageSpan covers.
                     SpannableStringBuilder builder = new SpannableStringBuilder(" ".concat(rest));
                     caller = builder;
                     // The image replaces character 0 only, baseline-aligned. Flag 33 is
                     // SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at the edges does not join the
                     // span.
                     builder.setSpan(new ImageSpan(flagDrawable, 1), 0, 1, 33);
                  }
               }
            }

            binding.tvTalkerPrimary.setText(caller);
            activity.updateCallState(0, "rx");
            return Unit.INSTANCE;
         }
         case "standby":
            binding = activity.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            // An empty saved callsign shows "READY" instead.
            binding.tvTalkerPrimary.setText(callsign.length() == 0 ? "READY" : callsign);
            activity.updateCallState(0, "idle");
            return Unit.INSTANCE;
         default:
            break;
      }

      binding = activity.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      // Offline shows the status text upper-cased with Locale.ROOT, so the device language cannot
      // change the casing.
      String status = state.statusText.toUpperCase(Locale.ROOT);
      Intrinsics.checkNotNullExpressionValue(status, "toUpperCase(...)");
      binding.tvTalkerPrimary.setText(status);
      activity.updateCallState(0, "idle");
      return Unit.INSTANCE;
   }
}
