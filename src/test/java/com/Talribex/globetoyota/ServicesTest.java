/*
 * Exercises the service screens against StubServer, with a registered user written into
 * GLOBETOYOTAPREF before each test. The screens covered are car service requests, test-drive
 * booking, used car exchange with picture and video upload, and updating the user's information.
 * Small helpers find views in either an activity or a row and read text and dialogs. The stored
 * helper fetches what StubServer logged for a request kind, so each test compares one space-joined
 * string. Several tests switch the globe.server system property to reach an error reply or an
 * address with no listener, then check the failure alerts.
 */
package com.Talribex.globetoyota;

import static android.os.Looper.getMainLooper;
import static com.Talribex.utils.GlobeToyotaConstants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Melneren.Globe.R;
import com.Talribex.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11 car service, J12 test drive, J13 used car exchange, J14 file upload, J21 update my information. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The preferences file the screens read the user from; tests also edit it partway through to
     * add vehicles or remove the user id.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(GLOBETOYOTAPREF, 0);
        // Gives the user one vehicle with id 3 and registration id 5001. These values come back in
        // the list rows and in the logged requests.
        prefs.edit().putString(USERID, "1001").putString(USER_NAME, "Arun Kumar")
                .putString(UESR_PHONE_NO, "9847000001").putString(USER_CONTACT_NO, "9847000009")
                .putString(USER_VEHICLE_NO, "KL11A1234").putInt(USER_VEHICLE_ID, 3)
                .putString(REGISTRATION_ID, "5001").commit();
    }

    /**
     * setup runs create, start and resume, so the returned activity has its views and has issued
     * its first requests.
     */
    static <T extends Activity> T build(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Accepts either an Activity or a View; any other object makes the cast throw
     * ClassCastException.
     */
    static View find(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    static void click(Object in, int id) {
        find(in, id).performClick();
    }

    /** The named fields of the n-th stored request of a kind ("file" gives the file's name and size), space-joined. */
    static String stored(String kind, int n, String... keys) throws Exception {
        // Example: reading keys reg_id, km, prefertime and half from the first serviceRequests
        // entry gives the registration id, kilometres, date and half, in that order, joined by
        // single spaces. The key "file" reads the file object's name and size instead of a field.
        JSONObject r = StubServer.requests(kind).getJSONObject(n);
        StringBuilder out = new StringBuilder();
        for (String k : keys) {
            out.append(out.length() > 0 ? " " : "").append(k.equals("file") ? r.getJSONObject("file").get("name") + " "
                    + r.getJSONObject("file").get("size") : r.getJSONObject("fields").get(k));
        }
        return out.toString();
    }

    static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    static void type(Object in, int id, String s) {
        ((EditText) find(in, id)).setText(s);
    }

    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string covers both the case of no alert yet and an alert without a message, so
        // callers can compare directly.
        CharSequence m = d == null ? null : shadowOf(d).getMessage();
        return m == null ? "" : m.toString();
    }

    /** Lets the page slide play: advances the clock and draws the screen, frame by frame. */
    static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, and Bitmap.createBitmap throws for a zero
        // width or height, so the activity must already be set up.
        Canvas c = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty frames of 20 ms advance the clock by 800 ms. Drawing after each step lets the
        // pager's scroll animation move forward.
        for (int f = 0; f < 40; f++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(c);
        }
    }

    /** Sets the row's service date to today plus days through the date picker; returns it as yyyy-MM-dd. */
    static String pickDate(View row, int days) {
        click(row, R.id.tv_datedynamic);
        // Tapping the date field opens a DatePickerDialog, which becomes the latest dialog.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar months and DatePickerDialog months are both zero-based, so the fields pass
        // through unchanged. Adding days rolls over the month and year as needed.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button click, so the row's date field is set before
        // the method returns.
        shadowOf(getMainLooper()).idle();
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void carServiceRequest() throws Exception {
        HomeActivity home = build(HomeActivity.class, null);
        // Idling lets the RecyclerView lay out its tiles, so position 2 has a view holder.
        shadowOf(getMainLooper()).idle();
        View tile = ((RecyclerView) home.findViewById(R.id.lv_item)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Car Service Request", text(tile, R.id.tv_title));
        tile.performClick();
        CarServiceRequestListActivity a = build(CarServiceRequestListActivity.class, shadowOf(home).getNextStartedActivity());
        LinearLayout list = (LinearLayout) a.findViewById(R.id.ll_carlist);
        // With no stored vehicle list, the screen shows a single row for the one stored vehicle.
        StubServer.await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Metro Sedan", text(row, R.id.tv_vehiclemakedynamic));
        assertEquals("KL11A1234", text(row, R.id.et_vehiclenodynamic));
        // Checking the row enables its inputs. Index 1 of the radio group is the second half,
        // which is logged as "Second half".
        click(row, R.id.cb_check);
        String date = pickDate(row, 1);
        assertEquals(date, text(row, R.id.tv_datedynamic));
        type(row, R.id.et_kmdynamic, "12000");
        ((RadioGroup) row.findViewById(R.id.myRadioGroup)).getChildAt(1).performClick();
        click(a, R.id.ll_register);
        StubServer.await(() -> a.findViewById(R.id.rl_thankspage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_register).getVisibility());
        // After a successful request the thanks page shows and the register button hides. The log
        // holds registration id 5001, 12000 km, tomorrow's date and the half.
        assertEquals("5001 12000 " + date + " Second half", stored("serviceRequests", 0, "reg_id", "km", "prefertime", "half"));

        // two stored vehicles: one row each; the same vehicle again is already pending
        prefs.edit().putString(JSON_MULTIPLE_VEHICLE, "{\"recordList\":[{\"reg_id\":5001,"
                + "\"registration_number\":\"KL11A1234\",\"vehicle_id\":3},{\"reg_id\":5002,\"registration_number\":\"KL07B5678\",\"vehicle_id\":1}]}").commit();
        // Two entries in the stored vehicle list give two rows. The second row, for vehicle id 1,
        // shows its make and registration number.
        CarServiceRequestListActivity b = build(CarServiceRequestListActivity.class, null);
        LinearLayout list2 = (LinearLayout) b.findViewById(R.id.ll_carlist);
        StubServer.await(() -> list2.getChildCount() == 2);
        assertEquals("City Hatch KL07B5678", text(list2.getChildAt(1), R.id.tv_vehiclemakedynamic) + " "
                + text(list2.getChildAt(1), R.id.et_vehiclenodynamic));
        View first = list2.getChildAt(0);
        click(first, R.id.cb_check);
        // opened again, the row shows first half, which is what is sent
        ((RadioGroup) first.findViewById(R.id.myRadioGroup)).getChildAt(1).performClick();
        // Unchecking and checking the row again resets its radio group to R.id.sound, even though
        // the second half was picked in between.
        click(first, R.id.cb_check);
        assertEquals(R.id.sound, ((RadioGroup) first.findViewById(R.id.myRadioGroup)).getCheckedRadioButtonId());
        click(b, R.id.ll_register);
        // Dates are checked in order: a missing date is refused, then one before today is refused,
        // and today is accepted.
        assertEquals("Please enter Date.", alert());
        pickDate(first, -1);
        click(b, R.id.ll_register);
        assertEquals("Please select correct Date of service.Thank you", alert());
        String today = pickDate(first, 0);
        click(b, R.id.ll_register);
        // The first vehicle already has the request made earlier in this test, so the reply says
        // it is pending. This request is logged under servicenewRequest rather than
        // serviceRequests.
        StubServer.await(() -> alert().contains("already pending"));
        assertEquals("5001 " + today + " first half", stored("servicenewRequest", 0, "reg_id", "prefertime", "half"));

        // the server answering an error to the vehicle list, then not answering the request
        System.setProperty("globe.server", StubServer.BASE + "/missing");
        CarServiceRequestListActivity c = build(CarServiceRequestListActivity.class, null);
        LinearLayout list3 = (LinearLayout) c.findViewById(R.id.ll_carlist);
        // Even with the error reply, the two rows appear, so the rest of the test can select one.
        StubServer.await(() -> list3.getChildCount() == 2);
        // From here nothing answers, so submitting must end in the send-failure alert.
        System.setProperty("globe.server", "http://127.0.0.1:9");
        click(list3.getChildAt(0), R.id.cb_check);
        pickDate(list3.getChildAt(0), 1);
        click(c, R.id.ll_register);
        StubServer.await(() -> alert().equals("Error Sending data."));
    }

    @Test
    public void testDrive() throws Exception {
        TestDriveActivity t = build(TestDriveActivity.class, null);
        ViewPager pager = (ViewPager) t.findViewById(R.id.pager);
        // The pager's adapter is set once the model list arrives; idling then lets the first page
        // lay out.
        StubServer.await(() -> pager.getAdapter() != null);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        // Each page string is the model, its price and the fuel radios shown for that model; page
        // 3 shows both petrol and diesel.
        String[] pages = {"City Hatch Rs. 549000 petrol", "Trail SUV Rs. 1189000 diesel", "Metro Sedan Rs. 865000 petrol diesel"};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                click(t, R.id.iv_next);
                frames(t);
            }
            assertEquals(pages[i], text(t, R.id.tv_modal) + " " + text(t, R.id.tv_price)
                    + (find(t, R.id.rb_petrol).isShown() ? " petrol" : "") + (find(t, R.id.rb_diesel).isShown() ? " diesel" : ""));
        }
        click(t, R.id.rb_petrol);
        click(t, R.id.ll_testdrive);
        Intent next = shadowOf(t).getNextStartedActivity();
        // Choosing petrol sends variant type p, vehicle id 3 and the screen's simple name on to
        // ServiceDetailMoreInfoActivity.
        assertEquals("3 p TestDriveActivity", next.getStringExtra(VEHICLEID) + " "
                + next.getStringExtra(VARIENTTYPE) + " " + next.getStringExtra(ACTIVITYTYPE));
        ServiceDetailMoreInfoActivity s = build(ServiceDetailMoreInfoActivity.class, next);
        StubServer.await(() -> text(s, R.id.tv_thanks).startsWith("Your request has been submitted."));
        assertEquals("1001 3 p", stored("testDriveRequests", 0, "customer_id", "vehicle_id", "variant_type"));
        // A second screen built from the same intent sends the same request again, which is now
        // answered as pending.
        ServiceDetailMoreInfoActivity again = build(ServiceDetailMoreInfoActivity.class, next);
        StubServer.await(() -> text(again, R.id.tv_thanks).startsWith("Your previous request is already with us."));
        // offline: the code's message, and no model means no variant to ask for
        ConnectivityManager cm = (ConnectivityManager) t.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TestDriveActivity off = build(TestDriveActivity.class, null);
        StubServer.await(() -> alert().equals("Please Check Your internet connectivity."));
        // Offline the pager has no models, so no variant can be picked and the booking button only
        // shows a toast.
        click(off, R.id.ll_testdrive);
        assertEquals("Please check the varient you want to test.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usedCarExchangeWithImage() throws Exception {
        UsedCarActivity u = build(UsedCarActivity.class, null);
        RecyclerView list = (RecyclerView) u.findViewById(R.id.mlistview);
        StubServer.await(() -> list.getAdapter() != null);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Old Sedan 2014 Price:265000", text(item, R.id.tv_title) + " " + text(item, R.id.tv_price));

        View submit = u.findViewById(R.id.ll_submit);
        submit.performClick();
        // Validation runs in order: required fields first, then the year, where two digits are
        // refused, then the stored user id.
        assertEquals("Fill in the required fields.", alert());
        type(u, R.id.et_model, "Old Hatch");
        type(u, R.id.et_color, "Red");
        type(u, R.id.et_year, "15");
        submit.performClick();
        assertEquals("Please Enter correct year", alert());
        type(u, R.id.et_year, "2016");
        prefs.edit().remove(USERID).commit();
        submit.performClick();
        assertTrue(alert().startsWith("Please register with the app first"));
        prefs.edit().putString(USERID, "1001").commit();

        // picture through ImageUploadActivty
        click(u, R.id.imagupload);
        // The upload screen is started for a result, so its intent is taken from the for-result
        // record and is used again later to deliver the result.
        Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
        ImageUploadActivty p = build(ImageUploadActivty.class, pick);
        click(p, R.id.btn_pickimage);
        Intent gallery = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", gallery.getAction() + " " + gallery.getType());
        File png = File.createTempFile("car", ".png");
        // The picture is copied from stubs/images, relative to the working directory, into a temp
        // file so a file: Uri can point at it.
        Files.copy(Paths.get("stubs/images/exchange1.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // ImageUploadActivty answers with result code 2 and the file path as Imagepath, then
        // finishes.
        assertEquals(2, shadowOf(p).getResultCode());
        assertEquals(png.getPath(), shadowOf(p).getResultIntent().getStringExtra("Imagepath"));
        assertTrue(p.isFinishing());
        // Delivering that result to the exchange screen, paired with the original intent, shows
        // the preview and attaches the picture to the next submit.
        shadowOf(u).receiveResult(pick, 2, shadowOf(p).getResultIntent());
        assertEquals(View.VISIBLE, u.findViewById(R.id.imagePreview).getVisibility());
        submit.performClick();
        StubServer.await(() -> u.findViewById(R.id.rl_thankspage).getVisibility() == View.VISIBLE);
        // The logged file has the temp file's name and byte length, so the whole picture was sent.
        assertEquals("Old Hatch Red 2016 1001 " + png.getName() + " " + png.length(),
                stored("exchangeRequests", 0, "modal", "car_colour", "registration_year", "customer_id", "file"));

        // without a picture, a second request for the same customer is already pending
        UsedCarActivity u2 = build(UsedCarActivity.class, null);
        type(u2, R.id.et_model, "Old Sedan");
        type(u2, R.id.et_color, "Blue");
        type(u2, R.id.et_year, "2014");
        click(u2, R.id.ll_submit);
        // The second request for customer 1001 gets the pending reply as a toast, and its logged
        // entry has no file.
        StubServer.await(() -> "Your service request is already pending with us.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StubServer.requests("exchangeRequests").getJSONObject(1).has("file"));
    }

    /** A media store answering one video's file path, as a gallery's content: Uri gives it. */
    public static class Media extends ContentProvider {
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            MatrixCursor m = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            m.addRow(new Object[]{path});
            return m;
        }
        public String getType(Uri u) { return "video/mp4"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void videoUpload() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        // 200000 zero bytes, so the logged size can be checked exactly.
        Files.write(clip.toPath(), new byte[200000]);
        Media.path = clip.getPath();
        ShadowContentResolver.registerProviderInternal("media", new Media());
        ImageUploadActivty p = build(ImageUploadActivty.class, null);
        click(p, R.id.btn_pickvideo);
        Intent gallery = shadowOf(p).getNextStartedActivity();
        assertEquals("video/*", gallery.getType());
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        // A picked video goes on to Video_upload with the file path from the cursor, the type
        // video, and UsedCarActivity as act.
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(Video_upload.class.getName(), next.getComponent().getClassName());
        assertEquals(clip.getPath() + " video UsedCarActivity", next.getStringExtra("videopath") + " "
                + next.getStringExtra("Type") + " " + next.getStringExtra("act"));
        Video_upload v = build(Video_upload.class, next);
        type(v, R.id.editdisp, "Front bumper dent");
        click(v, R.id.btnUpload);
        StubServer.await(() -> alert().equals(" successfully uploaded file"));
        // The progress text reads 100% once the upload completes.
        assertEquals("100%", text(v, R.id.txtPercentage));
        assertEquals("Front bumper dent 1001 " + clip.getName() + " 200000", stored("video_upload", 0, "discription", "userid", "file"));
        System.setProperty("globe.server", "http://127.0.0.1:9"); // nothing answers there
        // A new Video_upload built from the same intent tries the unreachable address and must
        // show the failure alert.
        click(build(Video_upload.class, next), R.id.btnUpload);
        StubServer.await(() -> alert().equals(" Something went wrong please try again latter"));
    }

    @Test
    public void updateMyInformation() throws Exception {
        NewKycActivity k = build(NewKycActivity.class, null);
        LinearLayout rows = (LinearLayout) k.findViewById(R.id.ll_dynamic);
        // One row for the stored vehicle, showing its make and registration number.
        StubServer.await(() -> rows.getChildCount() == 1);
        assertEquals("Metro Sedan KL11A1234", text(rows.getChildAt(0), R.id.tv_vehiclemakedynamic) + " "
                + text(rows.getChildAt(0), R.id.et_vehiclenodynamic));
        View submit = k.findViewById(R.id.ll_register);
        submit.performClick();
        assertEquals("Fill in the required fields.", ShadowToast.getTextOfLatestToast());
        click(k, R.id.tv_agencyloc);
        // Item 1 of the location chooser is Kochi, which is later sent as location_id 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Kochi", text(k, R.id.tv_agencyloc));

        click(k, R.id.iv_add);
        click(k, R.id.iv_add);
        // Adding two rows and removing the last leaves the stored row plus one empty added row.
        rows.getChildAt(2).findViewById(R.id.iv_minus).performClick();
        assertEquals(2, rows.getChildCount());
        View added = rows.getChildAt(1);
        submit.performClick();
        // The added row has no number yet, so the vehicle-number check fires before the mobile
        // number is examined.
        assertEquals("Fill in the vehcile number.", alert());
        click(added, R.id.tv_vehiclemakedynamic);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(added, R.id.et_vehiclenodynamic, "KL07B5678");
        // Five digits are refused as a preferred mobile number.
        type(k, R.id.et_contno, "98470");
        submit.performClick();
        assertTrue(alert().startsWith("Please Enter vailed preffered  mobile number."));
        type(k, R.id.et_contno, "9847000010");
        System.setProperty("globe.server", StubServer.BASE + "/missing"); // the server answers an error
        submit.performClick();
        StubServer.await(() -> alert().equals("Something went wrong .Please Try again latter"));
        System.setProperty("globe.server", StubServer.BASE);
        // Restoring the base address lets the same submit succeed.
        submit.performClick();
        StubServer.await(() -> alert().equals("Thank you for updating your info."));

        // The new vehicle is sent with reg_id 0 and vehicle id 1, taken from make item 0.
        // Afterwards, the stored preferences hold a reg_id above 0 for that vehicle.
        assertEquals("1001 2 9847000010 {\"recordList\":[{\"reg_id\":5001,\"registration_number\":\"KL11A1234\",\"vehicle_id\":3},"
                + "{\"reg_id\":0,\"registration_number\":\"KL07B5678\",\"vehicle_id\":1}]}", stored("edit_request", 0, "id", "location_id", "cfs", "recordList"));
        JSONArray saved = new JSONObject(prefs.getString(JSON_MULTIPLE_VEHICLE, "")).getJSONArray("recordList");
        assertTrue(saved.length() == 2 && saved.getJSONObject(1).getInt("reg_id") > 0);

        // A new screen reads the updated preferences and shows both vehicles, the chosen location
        // and the new number.
        NewKycActivity again = build(NewKycActivity.class, null);
        LinearLayout rows2 = (LinearLayout) again.findViewById(R.id.ll_dynamic);
        StubServer.await(() -> rows2.getChildCount() == 2);
        assertEquals("City Hatch KL07B5678 Kochi 9847000010", text(rows2.getChildAt(1), R.id.tv_vehiclemakedynamic) + " "
                + text(rows2.getChildAt(1), R.id.et_vehiclenodynamic) + " " + text(again, R.id.tv_agencyloc) + " " + text(again, R.id.et_contno));
    }
}
