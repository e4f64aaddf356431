/*
 * Robolectric checks for the node list, the socket latency probe and the invitation screen, all
 * run against the test server and preferences that AppTestBase sets up. The node-list test starts
 * NodeListActivity with the user's node group and a node id, waits for the adapter's groups to
 * load, then taps a VIP row and a Free row: the first offers the invitation screen, the second
 * returns the choice. The invitation test makes a real QR PNG with ZXing and serves it through the
 * shadowed content resolver. It also stores add_info, then drives copy, share, link, QR decoding
 * and saving. MediaInsert stands in for the media store so the saved file's path can be checked.
 */
package com.alrobex.pronvpn;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.InvitationActivity;
import com.alrobex.pronvpn.activity.NodeListActivity;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.alrobex.pronvpn.dialog.NodeActionDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.p.library.util.PrefUtils;
import com.p.library.util.SocketChecker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;

import static com.alrobex.pronvpn.OtherVersionAccountTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's node list and invitation screens. */
public class OtherVersionNodesTest extends AppTestBase {

    /**
     * Group and child are turned into a packed position and then into a flat index over headers
     * and children. getChildAt only counts views that are laid out, so the first visible position
     * is subtracted. For example, with nothing scrolled the first visible position is 0 and flat
     * index 2 is child view 2.
     */
    private static void clickChild(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
    }

    @Test
    public void nodeListChoosesWithinTheUsersGroupElseOffersInvitation() throws Exception {
        RegisterBean user = account("13900000020", "secret1");
        // the user's node group and chosen node id, as a caller hands them over
        Activity nodes = start(new Intent(app, NodeListActivity.class).putExtra("EXTRA_ACTIVITY", user.getNode_group())
                .putExtra("EXTRA_ACTIVITY1", 2));
        final ExpandableListView list = nodes.findViewById(R.id.lv_node);
        final ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Groups arrive asynchronously, so the count is polled until both Free and VIP are there;
        // reading group views any earlier would go past the adapter's end.
        waitFor(() -> groups.getGroupCount() == 2);
        assertEquals("Free", ((TextView) groups.getGroupView(0, true, null, list)).getText().toString());
        assertEquals("VIP", ((TextView) groups.getGroupView(1, true, null, list)).getText().toString());
        // The VIP group opens expanded. The second Free row carries the selected mark, and its
        // delay reads like "35ms", which shows the latency probe has already written its result.
        assertTrue(list.isGroupExpanded(1));
        View row = groups.getChildView(0, 1, false, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_selected).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.tv_delay_time)).getText().toString().matches("\\d+ms"));

        // A VIP node tapped by this account does not choose it; a NodeActionDialog appears
        // instead. The dialog's detail button starts InvitationActivity and closes the dialog, and
        // the node list stays open.
        clickChild(list, 1, 0);
        NodeActionDialog offer = (NodeActionDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btn_detail).performClick();
        Intent invite = shadowOf(app).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), invite.getComponent().getClassName());
        assertFalse(offer.isShowing());
        assertFalse(nodes.isFinishing());

        // A Free node is chosen: the list finishes with RESULT_OK, returns the node's name in
        // REQUEST_DATA and its group in REQUEST_DATA2, and leaves a non-empty node_info in
        // preferences.
        clickChild(list, 0, 0);
        assertTrue(nodes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nodes).getResultCode());
        assertEquals("Free Germany", shadowOf(nodes).getResultIntent().getStringExtra("REQUEST_DATA"));
        assertEquals("Free", shadowOf(nodes).getResultIntent().getStringExtra("REQUEST_DATA2"));
        assertFalse(PrefUtils.getString2("node_info").isEmpty());
    }

    @Test
    public void latencyCheckClosesItsSocket() throws Exception {
        // Port 0 lets the system pick a free loopback port, and the backlog of 1 is enough for the
        // single probe.
        try (ServerSocket node = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A one-element array lets the lambda record the callback, because a lambda may only
            // capture effectively final locals.
            final boolean[] reached = new boolean[1];
            SocketChecker.getInstance().checkConnection("127.0.0.1", node.getLocalPort(), (connected, time) -> reached[0] = connected);
            // read() returning -1 means the checker closed its end. The 5000 ms timeout makes a
            // socket left open fail with SocketTimeoutException rather than block the test
            // forever.
            Socket accepted = node.accept();
            accepted.setSoTimeout(5000);
            assertEquals(-1, accepted.getInputStream().read());
            waitFor(() -> reached[0]);
        }
    }

    @Test
    @Config(shadows = MediaInsert.class)
    public void invitationShowsCodeCopiesShareTextDecodesQrAndSaves() throws Exception {
        // Signed out, the referral code is empty, so tapping it only toasts; tapping the invite
        // image without add_info must not crash the screen.
        Activity signedOut = start(new Intent(app, InvitationActivity.class));
        signedOut.findViewById(R.id.referralCodeText).performClick();
        assertEquals("Copy content cannot be empty", ShadowToast.getTextOfLatestToast());
        signedOut.findViewById(R.id.inviteImage).performClick();

        String base = server.baseUrl();
        RegisterBean user = account("13900000021", "secret1");
        String link = base + "/share?code=" + user.getReferral_code();
        // the QR image the stored share_url names, made here and handed out by the content resolver
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 160, 160);
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 160; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String qr = "content://invitation/qr.png";
        // The supplier builds a fresh stream over the same bytes on each open, so the screen may
        // read the image more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(qr), () -> new ByteArrayInputStream(png.toByteArray()));
        // share_url names the QR image, web_url ends the share text, ad_img_yaoqing is the invite
        // image, and yaoqingurl is what tapping that image opens.
        PrefUtils.putString("add_info", "{\"share_url\":\"" + qr + "\",\"web_url\":\"" + base
                + "/share\",\"android\":{\"ad_img_yaoqing\":[\"" + base + "/ad/4.png\"],\"yaoqingurl\":[\"" + base + "/help\"]}}");
        // With EXTRA_ACTIVITY true the poster shows first; displayButton swaps it for the
        // scrolling content.
        final Activity screen = start(new Intent(app, InvitationActivity.class).putExtra("EXTRA_ACTIVITY", true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.posterLayout).getVisibility());
        screen.findViewById(R.id.displayButton).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contentScroll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.posterLayout).getVisibility());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        TextView code = screen.findViewById(R.id.referralCodeText);
        assertEquals(user.getReferral_code(), code.getText().toString());
        // Tapping the code copies it as-is; the share button then replaces the clip with text
        // ending in a space and web_url.
        code.performClick();
        assertEquals(user.getReferral_code(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.shareButton).performClick();
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(" " + base + "/share"));
        screen.findViewById(R.id.inviteImage).performClick();
        assertEquals(base + "/help", shadowOf(app).getNextStartedActivity().getDataString());

        final ImageView qrImage = screen.findViewById(R.id.qrImage);
        // The long click only decodes once the QR bitmap has loaded, so the test waits for its 160
        // px width. The opened link must equal the encoded one.
        waitFor(() -> ((BitmapDrawable) qrImage.getDrawable()).getBitmap().getWidth() == 160);
        qrImage.performLongClick();
        assertEquals(link, shadowOf(app).getNextStartedActivity().getDataString());

        // saving asks for storage first, then writes the screen as a JPEG and hands it to the media store
        screen.findViewById(R.id.saveButton).performClick();
        // Without the permissions the first tap only asks for them (WRITE_EXTERNAL_STORAGE at
        // index 1), and the null path shows nothing reached the media store.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[1]);
        assertNull(MediaInsert.path);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions granted, the save goes through; the JPEG sits two directories
        // below external storage and is non-empty.
        screen.findViewById(R.id.saveButton).performClick();
        assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
        File saved = new File(MediaInsert.path);
        assertEquals(Environment.getExternalStorageDirectory(), saved.getParentFile().getParentFile());
        assertTrue(saved.length() > 0);
    }

    /** The media store's insert decodes the file natively, which Robolectric cannot: noted here instead. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaInsert {
        /**
         * Static, so the test can read what the shadow saw; it stays null until insertImage is
         * called.
         */
        static String path;

        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
            path = imagePath;
            // A fixed content URI is returned so the caller sees the insert succeed.
            return "content://media/external/images/media/1";
        }
    }
}
