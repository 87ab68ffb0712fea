/*
 * Checks the settings screens opened by the config button of a logger that has been read. Each
 * test edits the screen's text fields, saves to the tag, and checks the result by reading the same
 * tag again with read(...). The tag comes from the instance initializer, and a test may replace it
 * before configure(...) reads it. configure asserts which settings screen the logger type leads
 * to. save(...) resets the toasts and then waits for the expected one, because the write may
 * finish after the click returns.
 */
package com.bribetix.iot.nfc.activity;

import static com.bribetix.iot.nfc.activity.LoggerTagFixture.logger;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bribetix.iot.R;
import com.bribetix.iot.bleLogger.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.Chip;
import unnamed.TagField;

@RunWith(RobolectricTestRunner.class)
public class NFCConfigActivityTest extends LoggerTagFixture {

    {
        // This runs for each test instance before the test body: type 0xC211, status 4, limits 2.0
        // and 8.0 ℃, and no records, so read waits for an empty list.
        tag = logger(0xC211, 4, 20, 80);
    }

    /** The settings screen, of class screen, as the read logger's config button opens it. */
    <T extends NFCConfigActivity> T configure(Class<T> screen) throws Exception {
        NFCActivity reader = read(tag);
        // The right-hand nav button opens the settings. The asserted class shows that type 0xC211
        // leads to NFCConfigActivity and type 0x1011 to NFCConfigActivityRC17N.
        reader.mNav.btn_right.performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    void save(NFCConfigActivity config, int toast) throws Exception {
        // Without the reset, an earlier toast with the same text would end the wait before this
        // save is done.
        ShadowToast.reset();
        config.fb_save.performClick();
        String expected = config.getString(toast);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void writesTheSettingsToTheTagAndRefusesAHighLimitBelowTheLowOne() throws Exception {
        NFCConfigActivity config = configure(NFCConfigActivity.class);
        // A copy of the whole memory, used to show that the refused save writes nothing.
        byte[] before = tag.memory.clone();

        // T0 at 9.0 is above T1 at 8.0, so the save is refused with a toast and nothing is
        // written.
        config.tv_temp_t0.setText("9.0 ℃");
        config.fb_save.performClick();
        assertEquals("T0 must be lower than T1！", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(before, tag.memory);

        config.tv_logger_sampling_interval.setText("00h10min");
        config.tv_logger_config_startDelay.setText("01h30min");
        config.tv_temp_t0.setText("-5.0 ℃");
        config.tv_temp_t1.setText("8.5 ℃");
        config.tv_temp_delay_t1.setText("00h15min");
        config.tv_temp_type_t1.setText(R.string.nfc_alarm_type_cumulative);
        config.tv_logger_config_unit.setText("℉");
        save(config, R.string.toast_set_success);

        NFCActivity reader = read(tag);
        assertEquals("00h10min", reader.tv_logger_config_sampling_interval.getText().toString());
        assertEquals("01h30min", reader.tv_logger_config_startDelay.getText().toString());
        assertEquals("℉", reader.tv_logger_config_unit.getText().toString());
        // Changing the unit keeps the numbers: -5.0 and 8.5 read back unchanged, now in ℉.
        assertEquals("-5.0 ℉", reader.tv_temp_t0.getText().toString());
        assertEquals("8.5 ℉", reader.tv_temp_t1.getText().toString());
        assertEquals("00h15min", reader.tv_temp_delay_t1.getText().toString());
        assertEquals(config.getString(R.string.nfc_alarm_type_cumulative), reader.tv_temp_type_t1.getText().toString());
        assertEquals(config.getString(R.string.nfc_limit_up), reader.tv_temp_limit_type_t1.getText().toString());
        // The write also stamps the config time, which reads back starting with today's date.
        assertTrue(reader.loggerStopData.getConfigTime(), reader.loggerStopData.getConfigTime().startsWith(DateUtils.getTodayDate("yyyy-MM-dd")));
    }

    @Test
    public void aWriteProtectedTagIsWrittenOnlyWithItsPassword() throws Exception {
        // The area can now be written only after its password is presented.
        tag.areaMode = Chip.ChannelMode.READABLE_AND_WRITE_PROTECTED_BY_PWD;
        NFCConfigActivity config = configure(NFCConfigActivity.class);

        config.tv_logger_config_startDelay.setText("00h45min");
        save(config, R.string.toast_set_success);
        // The start delay 00h45min lands as 45 in byte 16, so the password the screen presents
        // matched the tag's.
        assertEquals(45, tag.memory[16]);

        TagField.remove(tag);
        // The password changes while the tag is out of the field, then the tag comes back. The
        // screen's password no longer matches, so the write fails and byte 16 keeps 45.
        tag.password = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
        TagField.bring(tag);
        config.tv_logger_config_startDelay.setText("00h50min");
        save(config, R.string.Command_failed);
        assertEquals(45, tag.memory[16]);
    }

    @Test
    public void aTagTakenAwayBeforeSavingSaysSoAndLetsTheScreenGo() throws Exception {
        NFCConfigActivity config = configure(NFCConfigActivity.class);

        TagField.remove(tag);
        // Saving with no tag in the field gives tag_not_in_the_field, and the wait dialog must
        // then close rather than stay up.
        save(config, R.string.tag_not_in_the_field);
        waitFor(() -> !config.waitDialog.isShowing());
    }

    @Test
    public void writesAnRc17nsLimitsIntervalAndTimeZoneWhereItsScreenReadsThem() throws Exception {
        // This replaces the initializer's tag before configure reads it. Type 0x1011 opens the
        // RC17N screen, which shows the high limit of 80 tenths as 8.0 ℃.
        tag = logger(0x1011, 4, 20, 80);
        NFCConfigActivityRC17N config = configure(NFCConfigActivityRC17N.class);
        assertEquals("8.0 ℃", config.tv_temp_t1.getText().toString());

        config.tv_temp_t1.setText("9.5 ℃");
        config.tv_temp_delay_t1.setText("00h20min");
        config.tv_temp_t0.setText("-3.0 ℃");
        config.tv_logger_config_interval.setText("00h10min");
        config.tv_logger_config_timezone.setText("UTC +08:00");
        save(config, R.string.toast_set_success);

        NFCActivity reader = read(tag);
        assertEquals("9.5 ℃", reader.tv_temp_h1.getText().toString());
        // The reader shows the delay as 20min and the interval with seconds, 00h10min00s, in
        // formats that differ from the ones typed in.
        assertEquals("20min", reader.tv_temp_delay_h1.getText().toString());
        assertEquals("-3.0 ℃", reader.tv_temp_l1.getText().toString());
        assertEquals("00h10min00s", reader.tv_logger_config_interval.getText().toString());
        assertEquals("UTC +08:00", reader.tv_logger_config_timezone.getText().toString());
    }
}
