package com.hf.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hf.business.activitys.crm.CRMTabarActivity;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The CRM as a sales person reaches it: 我的 → CRM row, then its tabs, the "+" dialog, calendars and pickers. */
public abstract class CrmJobs extends Jobs {
    /** The "+" dialog's rows, in its order. */
    protected static final int ADD_VISIT = 0, ADD_MEETING = 1, ADD_CUSTOMER = 2, ADD_TEMPLATE = 3, ADD_AIM = 4;

    /** Logs in as yewu01 (CRM person CP1) and opens the CRM from the 我的 tab's CRM row. */
    protected static CRMTabarActivity enterCrm() {
        Activity my = login("yewu01").getCurrentActivity();
        TextView company = my.findViewById(R.id.tv_msg_2);
        idleUntil(() -> company.length() > 0); // the page has logged in again and shows the person's company
        click(my, R.id.layout_crm);
        CRMTabarActivity crm = next(my);
        settle();
        return crm;
    }

    /** Taps the CRM home's "+" and the given row of its dialog; returns the screen it opens. */
    protected static <T extends Activity> T add(CRMTabarActivity crm, int row) {
        tapAdd(crm, row);
        return next(crm);
    }

    /** Taps the CRM home's "+" and the given row of its dialog. */
    protected static void tapAdd(CRMTabarActivity crm, int row) {
        click(crm, R.id.addImg);
        settle();
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(row), row, row);
    }

    /** The fragment of a class anywhere in the screen (pages of pagers included). */
    protected static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
        F found = fragment(screen.getSupportFragmentManager(), type);
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (F) f;
            F inner = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Taps a day in a week calendar, as a person does. */
    protected static void tapDay(MaterialCalendarView calendar, LocalDate day) {
        View dayView = findDay(calendar, day);
        assertNotNull("no day " + day, dayView);
        dayView.performClick();
    }

    private static View findDay(View view, LocalDate day) {
        if (view.getClass().getSimpleName().equals("DayView")) {
            try {
                Method getDate = view.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                return day.equals(((com.prolificinteractive.materialcalendarview.CalendarDay) getDate.invoke(view)).getDate()
                        .toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate()) ? view : null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A day of this week (Sunday to Saturday, as the calendar shows it) that is none of the given days. */
    protected static LocalDate freeDayThisWeek(LocalDate... taken) {
        LocalDate today = LocalDate.now();
        LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
        for (int i = 0; i < 7; i++) {
            LocalDate d = sunday.plusDays(i);
            boolean used = false;
            for (LocalDate t : taken) used |= t.equals(d);
            if (!used) return d;
        }
        throw new AssertionError("no free day");
    }

    /** Sets the open picker dialog (TimePickerView) to a date (null: as it is) and/or time and confirms it. */
    protected static void pick(LocalDate date, int hour, int minute) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker datePicker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        if (datePicker != null && date != null) datePicker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        TimePicker timePicker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        if (timePicker != null) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        }
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The view of a type showing a text. */
    protected static <V extends TextView> V find(View view, Class<V> type, String text) {
        if (type.isInstance(view) && ((TextView) view).getText().toString().equals(text)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return (V) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Chooses a spinner row as a person does (the spinner reports the selection on the next layout). */
    protected static void choose(Activity screen, int spinnerId, int position) {
        Spinner spinner = screen.findViewById(spinnerId);
        spinner.setSelection(position);
        settle();
    }

    /** What a person reads in a view, one text after another ("|" between). */
    protected static String text(View view) {
        return Screens.visibleText(view).replace('\n', '|');
    }

    /** The texts of the given views, "|" between. */
    protected static String texts(Activity screen, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(out.length() == 0 ? "" : "|").append(((TextView) screen.findViewById(id)).getText());
        return out.toString();
    }

    /** The rows of a list as its adapter holds them. */
    protected static int rows(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Taps a row of a list (after a layout pass, so the row's view exists). */
    protected static void tapRow(AdapterView<?> list, int position) {
        settle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** Hands the result that `to` finished with back to `from`, the screen that started it for a result. */
    protected static void returnResult(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle();
    }

    /** What the QR code an image view shows holds. */
    protected static String qrText(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            throw new AssertionError("no QR code", e);
        }
    }

    /**
     * The device's geocoder in the tests: the address of the last place given to {@link #place}, for any fix
     * (Robolectric's own geocoder knows no addresses).
     */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        private static Address place;

        public static void place(String province, String city, String district, String street, String number) {
            place = new Address(Locale.CHINA);
            place.setCountryName("中国");
            place.setAdminArea(province);
            place.setLocality(city);
            place.setSubLocality(district);
            place.setThoroughfare(street);
            place.setSubThoroughfare(number);
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return place == null ? Collections.<Address>emptyList() : Collections.singletonList(place);
        }
    }
}
