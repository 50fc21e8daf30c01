/*
 * Plays the pad's part over Robolectric's USB shadows. attach registers and permits the device and
 * resets the shared static state. send queues a message that the Request shadow hands to the app's
 * next read, and the Connection shadow keeps what the app writes and the baud rate it sets.
 */
package info.belvilor.BelviLor_grafischTEST;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbRequest;

/**
 * The pad under Robolectric: a USB device with a bulk endpoint each way. Each message it sends
 * arrives whole in one packet; what the app writes to it is kept. Its two shadows are named in
 * robolectric.properties.
 */
public class Pad {
  static final String NAME = "/dev/bus/usb/001/002";
  /**
   * take() in Request blocks the app's reading thread until send adds a message.
   */
  static BlockingQueue<byte[]> toApp;
  /**
   * A StringBuffer, as the app appends from its own thread while the test reads.
   */
  static StringBuffer fromApp;
  static UsbDevice device;
  /** The baud rate that the app set, 0 until it opens the pad. */
  static int baud;

  /** Attaches a new pad, with permission to use it. */
  static void attach(Context context) {
    toApp = new LinkedBlockingQueue<byte[]>();
    fromApp = new StringBuffer();
    baud = 0;
    UsbInterface data = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
    // 0x81 has the direction bit set, so it is the IN endpoint. Both take 64-byte packets, the
    // size of the app's read buffer, so a message longer than 64 bytes does not fit.
    data.setEndpoints(new UsbEndpoint[] {
      new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
      new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
    UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
    configuration.setInterfaces(new UsbInterface[] {data});
    device = new UsbDevice.Builder(NAME, 0x2341, 0x0043, 0, 0, 0, "BelviLor", "pad", "1.0",
      new UsbConfiguration[] {configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
        public String getSerial(String packageName) {
          return "1";
        }
      });
    // true grants permission, so the app can open the device without asking.
    shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
  }

  static void send(String message) {
    toApp.add(message.getBytes());
  }

  /** All the app has written to the pad so far. */
  static String received() {
    return fromApp.toString();
  }

  @Implements(UsbDeviceConnection.class)
  public static class Connection extends ShadowUsbDeviceConnection {
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
      // Keeps every write as text and reports every byte as sent, whatever the endpoint or
      // timeout.
      fromApp.append(new String(buffer, 0, length));
      return length;
    }

    @Implementation
    protected int controlTransfer(int type, int request, int value, int index, byte[] buffer, int length, int timeout) {
      // 0x20 is SET_LINE_CODING, whose first four bytes are the baud rate, low byte first: 9600
      // arrives as 0x80, 0x25, 0, 0.
      if (request == 0x20) {
        baud = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
      }
      return length;
    }
  }

  @Implements(UsbRequest.class)
  public static class Request extends ShadowUsbRequest {
    /**
     * Read when the shadow is made, so a request made before a later attach keeps the earlier
     * queue.
     */
    private BlockingQueue<byte[]> messages = toApp;

    @Implementation
    protected boolean queue(ByteBuffer buffer) {
      try {
        buffer.put(messages.take());
        return true;
      }
      catch (InterruptedException e) {
        // false ends the app's read loop.
        return false;
      }
    }
  }
}
