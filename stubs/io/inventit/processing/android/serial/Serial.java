/*
 * Replacement for the Processing for Android serial library, written from the sketch's calls, over
 * Android's USB host API: a port is an attached USB device, named as UsbManager names it, with a
 * bulk endpoint in each direction and CDC ACM line coding for the baud rate. A reader thread keeps
 * what the device sends until readString() takes it.
 */
package io.inventit.processing.android.serial;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import processing.core.PApplet;

public class Serial {
  private static final int TIMEOUT = 1000;

  private final UsbDeviceConnection connection;
  private final ByteArrayOutputStream received = new ByteArrayOutputStream();
  private UsbEndpoint in;
  private UsbEndpoint out;

  /** The names of the attached USB devices. */
  public static String[] list(PApplet parent) {
    return manager(parent).getDeviceList().keySet().toArray(new String[0]);
  }

  public Serial(PApplet parent, String portName, int baudRate) {
    UsbManager manager = manager(parent);
    UsbDevice device = manager.getDeviceList().get(portName);
    connection = manager.openDevice(device);
    for (int i = 0; i < device.getInterfaceCount(); i++) {
      UsbInterface usbInterface = device.getInterface(i);
      for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
        UsbEndpoint endpoint = usbInterface.getEndpoint(e);
        if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
          connection.claimInterface(usbInterface, true);
          if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            in = endpoint;
          } else {
            out = endpoint;
          }
        }
      }
    }
    // SET_LINE_CODING: the baud rate, 1 stop bit, no parity, 8 data bits; then DTR and RTS on
    byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24), 0, 0, 8};
    connection.controlTransfer(0x21, 0x20, 0, 0, coding, coding.length, TIMEOUT);
    connection.controlTransfer(0x21, 0x22, 0x03, 0, null, 0, TIMEOUT);
    Thread reader = new Thread(this::read, "Serial reader");
    reader.setDaemon(true);
    reader.start();
  }

  private static UsbManager manager(PApplet parent) {
    return (UsbManager) parent.getActivity().getSystemService(Context.USB_SERVICE);
  }

  private void read() {
    UsbRequest request = new UsbRequest();
    request.initialize(connection, in);
    ByteBuffer buffer = ByteBuffer.allocate(in.getMaxPacketSize());
    while (request.queue(buffer) && connection.requestWait() == request) {
      synchronized (received) {
        received.write(buffer.array(), 0, buffer.position());
      }
      buffer.clear();
    }
  }

  /** How many received bytes wait to be read. */
  public int available() {
    synchronized (received) {
      return received.size();
    }
  }

  /** All received bytes as text. */
  public String readString() {
    synchronized (received) {
      String text = received.toString();
      received.reset();
      return text;
    }
  }

  public void write(String what) {
    write(what.getBytes());
  }

  /** One byte. */
  public void write(int what) {
    write(new byte[] {(byte) what});
  }

  private void write(byte[] bytes) {
    connection.bulkTransfer(out, bytes, bytes.length, TIMEOUT);
  }
}
