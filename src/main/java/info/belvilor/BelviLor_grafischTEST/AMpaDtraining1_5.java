/*
 * Runs a full-screen Processing sketch on Android that reads hit messages from a pad over a USB
 * serial link. Each hit is shown as a seven-segment score plus a marker on a target, on an indoor
 * panel, an outdoor full-screen view or a settings screen. draw runs about ten times a second: it
 * drains the serial port, updates the shared score, angle and mode fields, then paints.
 * mousePressed changes those same fields through button and state flags that draw acts on in the
 * next frame. A counter named pause carries each hit from showing the score to showing the
 * previous target to idle, timed from a table of reset times. The lifecycle methods prepare the
 * sound, register the battery and USB-detach receivers, and save or reload four setting bytes in
 * Settings.dat.
 */
package info.belvilor.BelviLor_grafischTEST;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import io.inventit.processing.android.serial.Serial;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import processing.core.PApplet;
import processing.core.PFont;
import processing.data.XML;

public class AMpaDtraining1_5 extends PApplet {

  private final Charset UTF8_CHARSET = Charset.forName("UTF-8");

  /**
   * Player for the zero-score sound. onCreate gives it its data source and prepares it once.
   * SoundOff stops it and prepares it again, because a MediaPlayer must be prepared after stop
   * before start can play it.
   */
  MediaPlayer snd = new MediaPlayer();
  boolean allSetUp = false;
  int[] xPosArr = new int[5];

  float CrX;
  float CrY;
  float CrX2;
  float CrY2;
  int A1, A2;
  int B1, B2;
  String splitval0, splitval1, splitval2, splitval3, splitval4, splitval5, splitval6, splitval7, splitval8, splitval9;
  int rlist0, rlist1, rlist2, rlist3, rlist4, rlist5, rlist6, rlist7, rlist8, rlist9;
  String[] list;
  String[] PORT;
  String basePath; 
  String dirName;
  boolean Cal = false;
  int prefix = 1;
  String appText = "";
  String deviceListText = "";
  String messageSent = "";
  String messageReceived = "";
  String messageSentADA = "";
  float Angle;
  float FGrd;
  float GrdB;
  float ScorePix, ScorePix2; 
  int Grd;
  PFont f;
  Serial port;
  Context mc;
  Context mcSound;
  Context mcSound2;
  Context mcSound3;
  Context mcUSB;
  Context mC;
  String data2;
  String data3;
  String dataD;
  String dataH;
  String sett;
  byte wb, yb, zb;
  String xb;
  XML xml;
  AssetFileDescriptor fd;
  AssetFileDescriptor fd2;
  AssetFileDescriptor fd3;
  boolean myCatch = true;
  boolean myStop = true;

  float FvalAa = 0;
  float valB = 0;

  int serialIN=0;

  int serialINPUT = 0;
  String buffer= "";
  /**
   * Set to 1 by each complete "r" message. On the main screen draw takes it up by starting a new
   * display cycle and puts it back to 0. A "b" message also clears it.
   */
  int stop = 0;
  /**
   * Display cycle: 0 is idle, 1 shows the score digits and 2 shows the previous hit on the target,
   * which happens indoors only. It moves from 1 when stop is set, moves on when TimerScreen passes
   * DispResT, and goes back to 0 on any touch.
   */
  int pause = 0;

  public String fileName;

  int value = 0;
  int val;
  int start = 0;
  int backlight = 0;
  String d[];
  /**
   * One serial read, with any carried-over partial "r" message placed in front of it, before the
   * read is split into tokens.
   */
  String dataIn = "";
  // the start of an "r" message that has not yet arrived whole
  String dataPart = "";
  int list7;
  int list6;
  int list5;
  int list4;
  int list3;
  int list2;
  int list1;
  int list0;
  int list8;
  int list9;
  int Tlist7;
  int state1 = 0;

  int state2 = 0;
  int state3 = 0;
  /**
   * Starts at 2. draw sets it to 0 on every frame while outdoor mode is chosen. An outdoor tap
   * that finds 0 returns to indoor and sets 3, so later outdoor taps do not switch again until
   * outdoor is chosen again.
   */
  int state4 = 2;
  int state21 = 0;
  int state21b= 0;
  /**
   * Step of a DC sticker replacement: 0 is idle and 3 means the start command was sent. state22b
   * becomes 1 only once draw has painted the "completed" label, and the second tap in mousePressed
   * checks state22b.
   */
  int state22 = 0;
  int state22b = 0;
  int stateBLE = 0;

  /**
   * Every digit method draws only when this is 1.
   */
  byte ScoreV = 1;
  byte DCvis = 0;
  int SCORE=-200;
  /**
   * Screen-pixel offset of the scaled layout. draw sets mX and mY each frame, and mousePressed
   * adds them to every hit area that is placed in layout units.
   */
  int mX;
  int mY;

  float DispW;
  float DispH;
  /**
   * Size in pixels of the layout after scaling. One of the two equals the screen size, and the
   * other leaves the margin that draw splits evenly on both sides.
   */
  float DispWc;
  float DispHc;
  /**
   * Pixels per layout unit. setup picks it so that the 600x1000 or 1000x600 layout fits inside the
   * screen.
   */
  float Scale = 1.0f;
  float DispR = 0.5f; 
  int buttoncolor1 = 1, buttoncolor2 = 1, buttoncolor3 = 1, buttoncolor4 = 2;
  int buttoncolor21 = 1, buttoncolor22 = 1, buttoncolor23 = 1;
  /**
   * 1 selects the portrait layout and 2 the landscape one. setup chooses it from the screen shape,
   * and every drawing and hit-test branch tests it.
   */
  int DispOr = 1;
  int DispMa = 0;

  String FvalA;
  int valA;
  int Temp;

  int WndGrd[];
  int WndGrdTab2[];
  /**
   * Third settings byte. A "u" message sets it to 1 and the USB-detach receiver sets it to 0.
   * While it is 0, draw resets the connection state and its timer on every frame.
   */
  byte valUSB = 0;
  /**
   * Fourth settings byte: 0 for sound 'a' and 1 for 'b'. The settings screen sets it, and onStart
   * turns it back into sound.
   */
  byte valSound = 0;

  /**
   * 1 for the indoor panel with buttons, 0 for the outdoor full-screen score. Outdoor mode starts
   * through buttoncolor1 == 3 in draw and ends with a tap in mousePressed.
   */
  int Indoor=1;
  /**
   * Reset time in seconds, read again from resetTime[RTsize] on every frame.
   */
  int DispResT=2;
  /**
   * Fields 1 to 6 of the last "r" message. Incomdata0 selects how the hit position is computed.
   * draw divides Incomdata1 by 100 to get the score, uses Incomdata2 as the angle in degrees, and
   * maps Incomdata5 to the sensitivity letter.
   */
  int Incomdata0;
  int Incomdata1;
  int Incomdata2;
  int Incomdata3;
  int Incomdata4;
  int Incomdata5;
  final static String permissionCoarseLocation = "android.permission.ACCESS_COARSE_LOCATION";
  final static String ACTION_USB_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
  // true once setFilter has registered USBreceiver
  boolean USBfilterSet = false;
  boolean varDir;
  boolean DevADA;
  int DirADA;
  byte Reset = 0;
  /**
   * Index into resetTime. The + and - buttons keep it between 0 and 10, so it always addresses one
   * of the 11 entries. It is saved as the second settings byte.
   */
  int RTsize = 0;
  /**
   * Set to 2 or 1 when a hit arrives with Incomdata0 of 8 or 9. With 2, each target gets an extra
   * black ring around its centre.
   */
  int DC = 2;
  /**
   * First settings byte: 2 after choosing outdoor and 1 after returning indoor. It is saved and
   * read back along with the other three bytes.
   */
  byte val1 = 0;
  byte val2 = 0;

  byte BLEultrasonic = 0;
  byte BLEadafruit = 0;

  byte DispCon = 0;
  byte WindCon = 0;
  /**
   * Battery level from the last battery broadcast. It is shown as a percentage, green at 80 or
   * more, orange from 40 and red below 40.
   */
  int level = 0;
  int battery;
  int batteryULTRA;
  int charging;
  int voltage;
  int compass;
  int OAT;
  int Pitch;
  int Roll;
  int WindDirection;
  float WindSpeed;
  float WindSpeed2;
  /**
   * 'a' keeps the zero sound off and 'b' plays it. The settings button toggles only between these
   * two letters.
   */
  char sound = 'a';
  char charval2, charval3;
  /**
   * Pad sensitivity: 'h', 'm' or 'l' as reported by the last "r" message, or 'w' while a change
   * sent from settings waits for the next report.
   */
  char sens = 'h';
  String soundFile = "zerok.m4a";
  /**
   * Seconds a score stays up, one entry for each RTsize from 0 to 10. Example: RTsize 3 gives 6 s
   * of score, then the previous target until 12 s, then indoor dimming at 22 s.
   */
  byte[] resetTime = {
    2, 3, 4, 6, 8, 10, 15, 20, 25, 30, 40
  };
  String tech;


  /**
   * Reply to a "u" message: the year, the two-digit month and the two-digit day, then a newline.
   * The value is fixed when the sketch object is built.
   */
  String SendData=nf(year(), 2)+nf(month(), 2)+nf(day(), 2)+"\n";
  boolean Dev;
  /**
   * Cleared by a "u" message and forced back to true while valUSB is 0 or the pad is blocked.
   * Together with valUSB it decides whether the start screen shows "Connecting....".
   */
  boolean dataID= true;
  /**
   * While true, the indoor panel shows connection text. A "c" message or a saved valUSB of 1
   * clears it, and an "h" message sets it.
   */
  boolean startScreen = true;
  /**
   * Set by a "b" message. While true, the start screen shows the expiry text instead of the
   * reconnect text.
   */
  boolean blockedPad = false;
  int temp;
  boolean PadPresent = false;
  boolean PadTouch = false;
  int PadT=0;
  byte[] Data;
  byte[] data ;
  boolean onLoc = false;
  boolean SendScoreBle = true;
  boolean SendAngleBle = true;
  Activity act;
  Activity actS;
  Activity actS2;
  Activity actS3;
  Activity actUSB;
  Activity Act; 
  boolean BLE = false;
  boolean BLEultra = false;
  String appTextADA = "";
  String deviceListTextADA = "";

  int scoreADA;

  String Incom = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";

  int TrueWind = 0;
  int MaxWnd = 70;
  int CntDwnMW = 0;
  int CntDwnWD = 0;

  String WdSpd= ""; 
  String WdDir= ""; 

  String StateADA = "";
  String WindtoADA = "";
  String ScoretoADA = "";
  boolean ConULTRA=false;
  boolean ConADA=false;
  /**
   * millis() mark for the connection screen. draw resets it every frame while valUSB is 0 or the
   * pad is blocked, so the reconnect text can appear only 6 s after the last reset, with valUSB at
   * 1.
   */
  long TimerStart;
  /**
   * millis() mark for the score cycle. It is set when a hit starts pause 1 and on every frame a
   * touch is held, and all three score timeouts count from it.
   */
  long TimerScreen;

  /**
   * Permission callback named in setup through requestPermission. When permission is granted it
   * builds a path under external storage, calls mkdirs on it and logs what exists afterwards. When
   * permission is refused it does nothing.
   */
  public void initRead(boolean granted) { 
    // permission callback: create the storage folder
    if (granted) {
      try
      {
        basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AMpaDtrainingSet";
        File file = new File(basePath + "/storagefile.csv");
        file.mkdirs();


        if (file.exists() ) {
          println("Directory Exists...");
          if (file.isDirectory()) {
            println("isDirectory = true...");
          } else {
            println("isDirectory = false...");
          }
        } else {
          println("Directory Doesn't Exist...");
        }
      }
      catch(Exception ex)
      {
        println("Exception creating folder... ");
      }
    }
  }


  /**
   * Permission callback for writing; it only logs the outcome.
   */
  public void initWrite(boolean granted) { 
    // permission callback
    if (granted) {  
      println("init write sdcard OK");
    } else { 
      println("Write SDcard is not available");
    }
  }



  public void SaveRotate() {
  }

  /**
   * Runs before setup. It keeps the screen on, registers the battery receiver on the application
   * context and prepares snd with the asset that soundFile names at that moment. The battery
   * broadcast is sticky, so level gets a value right away. An IOException is ignored and leaves
   * snd unprepared.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    
    act = getActivity(); 
    mc = act.getApplicationContext();
    mc.registerReceiver(this.mBatInfoReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));

    mcUSB = act.getApplicationContext();

    actS = getActivity();
    mcSound = actS.getApplicationContext();
    try {
      fd = mcSound.getAssets().openFd(soundFile);
      // openFd returns a slice of the packaged asset file, so the player needs the descriptor
      // together with its offset and length.
      snd.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
      snd.prepare();
    } 
    catch (IOException ex) {
    }
  }

  /**
   * Paints a blank score area: in portrait a black square with all seven segment shapes in white,
   * in landscape a light square.
   */
  public void Score() {

    if (DispOr==1) {
      fill(0);
      rect(10, 180, 580, 580);
      fill(255); 
      rect(200, 210, 200, 80, 20);
      rect(200, 430, 200, 80, 20);
      rect(200, 650, 200, 80, 20);
      rect(110, 260, 80, 200, 20);
      rect(110, 480, 80, 200, 20);
      rect(410, 260, 80, 200, 20);
      rect(410, 480, 80, 200, 20);
    }

    if (DispOr==2) {
      fill(250);
      rect(20, 20, 560, 560);
    }
  }

  /**
   * Stops the zero sound and prepares the player again so the next start can play. Any exception
   * is ignored.
   */
  public void SoundOff() {
    try {
      snd.stop();
      snd.prepare();
    } 
    catch(Exception e) {
    }
  }

  /**
   * Only maps the sound letter to an asset name. snd keeps the source it was given in onCreate.
   */
  public void SoundOn() {
    if (sound=='a') {
      soundFile = "ramm.m4a";
    }    
    if (sound=='b') {
      soundFile = "jump.m4a";
    }    
    if (sound=='c') {
      soundFile = "zerok.m4a";
    }   
    if (sound=='d') {
      soundFile = "thunder.m4a";
    }
  }

  /**
   * Each frame drains the serial port, works out the hit geometry, centres and scales the layout,
   * and paints the indoor, settings or outdoor screen. It then runs the score cycle, reacts to a
   * held touch and sends any pending settings command. The order matters: the panel painted first
   * is drawn over by the digits and targets, and the flags set by mousePressed take effect here.
   */
  public void draw() {

    textFont(f, 30); 


    // Keeps reading until the port reports nothing available. Several messages that arrive between
    // frames are all handled in one frame, and each overwrites the fields the one before it set.
    while (port != null && port.available()>0 ) {
      // messages from the pad are split on '/'
      dataIn = dataPart + port.readString();    
      dataPart = "";
      // splitTokens drops empty tokens, so leading or doubled slashes do not shift the fields.
      // Example: "r/7/250/90/0/0/2" gives 7 tokens with "r" first.
      d = splitTokens(dataIn, "/");

      // An "r" message needs seven tokens. One that arrives split across reads is kept until the
      // next read completes it.
      if ("r".equals(d[0]) && d.length < 7) {
        dataPart = dataIn;
        continue;
      }
      // Continuing that example: Incomdata0 is 7, Incomdata1 250, Incomdata2 90 and Incomdata5 2,
      // so sens becomes 'm'.
      if ("r".equals(d[0])) {
        Incomdata0 = parseInt(d[1]);
        Incomdata1 = parseInt(d[2]);
        Incomdata2 = parseInt(d[3]);
        Incomdata3 = parseInt(d[4]);
        Incomdata4 = parseInt(d[5]);
        Incomdata5 = parseInt(d[6]);
        SendScoreBle = true;
        if (Incomdata5 ==1) {
          sens ='h';
        }
        if (Incomdata5 ==2) {
          sens ='m';
        }  
        if (Incomdata5 ==3) {
          sens ='l';
        }
        // The score cycle picks this up only while buttoncolor3 is 1, which means on the main
        // screen. Hits that arrive in settings or select mode wait here.
        stop = 1;
        state21b=0;
        PadTouch = true;
      }

      if ("u".equals(d[0])) {
        // Answers the pad's "u" message with SendData. valUSB 1 is saved with the settings, and on
        // the next start it hides the start screen.
        port.write(SendData);
        dataID = false;
        valUSB=1;
        // 1001 passes the < 2000 check below, so the score fields are worked out again from it.
        Incomdata1 = 1001;
      } else if ("h".equals(d[0])) {
        pause = 0;
        startScreen =true; 
        Incomdata1 = 1001;
      } else if ("b".equals(d[0])) {
        stop = 0;
        pause = 0;         
        blockedPad =true;
      } else if ("c".equals(d[0])) {
        startScreen =false;
        PadTouch = false;
        PadT=0;
      } else { 
        // Every message other than u, h, b and c lands here, including "r".
        PadT = 1;
      }
    }

    if (valUSB==0 || blockedPad) {
      dataID = true;
      startScreen = true; 
      TimerStart = millis();
    }
    // Values of 2000 or more leave the previous hit in place. Example valA 250: val is 2 by
    // integer division and picks the digits, FvalA is "2.5" for the label, and the marker
    // distances are ScorePix 150 and ScorePix2 75.
    if (Incomdata1<2000)
    {
      valA = Incomdata1;
      ScorePix=valA*0.6f;     
      ScorePix2=valA*0.3f;
      val = valA/100;   
      FvalAa = valA/100.0f;
      FvalA = nfc(FvalAa, 1); 

      // Places the marker diagonally down and right, on both axes, by half of the part below 100,
      // in integer arithmetic. Example: valA 250 gives (250 - 200) / 2 = 25. Grd 0 puts the label
      // up and to the left.
      if (Incomdata0 ==20) {
        Angle = 280;
        Grd = 0;
        CrX = (valA-val*100)/2;
        CrY = (valA-val*100)/2;
      }  
      if (Incomdata0 ==7 
        || Incomdata0 ==8  
        || Incomdata0 ==9   
        || Incomdata0 ==16)
      {
        Angle = Incomdata2;
        Grd = Incomdata2;
        // Subtracting HALF_PI puts 0 degrees straight up, and angles turn clockwise on a screen
        // whose y axis points down. Example: Angle 90 gives FGrd 0, so CrX = ScorePix and CrY = 0
        // and the marker sits to the right. Angle 180 puts it straight below.
        FGrd = radians(Angle)-HALF_PI;

        CrX = cos(FGrd)*ScorePix;
        CrY = sin(FGrd)*ScorePix;

        CrX2 = cos(FGrd)*ScorePix2;
        CrY2 = sin(FGrd)*ScorePix2;
        // Brightness is a window attribute and has to be changed on the UI thread, not on the
        // sketch thread that runs draw.
        act.runOnUiThread(new Runnable() {
          public void run() {
            setBrightness(1);
          }
        }
        );
      } 
    } 



    // Centres the scaled layout. When the width fits exactly, the spare height is split above and
    // below; otherwise the spare width goes left and right. Example portrait 1080x1920: 1920 -
    // 1800 = 120, so mY is 60. translate comes before scale, so layout unit u lands at u*Scale
    // plus the offset, the same formula the hit areas use.
    if (DispOr ==1) {

      if (DispWc==DispW) {
        translate(0, parseInt((DispH-DispHc)/2)); 
        mX = 0;
        mY = parseInt((DispH-DispHc)/2);
      } else {
        translate(parseInt((DispW-DispWc)/2), 0);
        mX = parseInt((DispW-DispWc)/2);
        mY = 0;
      }  
    }
    if (DispOr ==2) {
      if (DispWc==DispW) {
        mX = 0;
        mY = parseInt((DispH-DispHc)/2);
        translate(0, parseInt((DispH-DispHc)/2)); 
      } else {
        translate(parseInt((DispW-DispWc)/2), 0);
        mX = parseInt((DispW-DispWc)/2);
        mY = 0;
      }
    }
    scale(Scale);

    background(0);

    strokeWeight(1);

    DispResT = resetTime[RTsize];

    // Indoor panel: status bar, clock, score square and the three bottom buttons, then the dim
    // outlines of the seven segments that the digit methods fill later in the frame.
    if (Indoor==1) {
      if (DispOr==1) {

        noFill();
        rect(10, 10, 580, 180);
        stroke(255, 255, 0);

        ellipse(300, 85, 80, 80);
        fill(255, 255, 0);
        ellipse(300, 85, 5, 5);
        line(285, 40, 285, 130);
        line(250, 96, 350, 96);
        textAlign(CENTER, CENTER);

        textFont(f, 11);
        text("BelviLor", 308, 106);
        textFont(f, 20);

        // The battery square takes the band of the level, with each threshold in the higher band:
        // 80 is green and 40 is orange.
        if (level>=80) {
          fill(0, 255, 0);
          stroke(0, 255, 0);
        } else if (level >=40 && level <80) {
          fill(255, 100, 0);
          stroke(255, 100, 0);
        } else if (level <40) {
          fill(255, 0, 0);
          stroke(255, 0, 0);
        }

        rect(550, 35, 20, 20);
        textAlign(LEFT, CENTER);
        fill(255);
        text("Battery: "+level+" %", 380, 45);
        fill(255);
        text("Wind: ", 380, 85);
        stroke(0, 0, 255);
        noFill();
        rect(550, 75, 20, 20);
        fill(255);
        text("External Display: ", 380, 125);
        stroke(0, 0, 255);
        noFill();
        rect(550, 115, 20, 20);
        fill(255);
        textFont(f, 30);
        textAlign(LEFT, CENTER);
        text(nf(hour(), 2)+":"+nf(minute(), 2)+":"+nf(second(), 2), 80, 80);

        noFill();
        stroke(255, 255, 0);
        rect(10, 200, 580, 580);
        rect(15, 790, 180, 180);

        rect(210, 790, 180, 180);

        rect(405, 790, 180, 180);
        // Start-screen messages: "Connecting...." once valUSB is 1, the reconnect text 6 s after
        // TimerStart unless the pad is blocked, and the expiry text when it is blocked.
        if (startScreen) {
          textFont(f, 30);
          textAlign(CENTER, CENTER);
          if (!dataID||valUSB==1) {
            text("Connecting....", 300, 600);
            pause = 0;
          }

          if (millis() - TimerStart >6000) {
            if (!blockedPad) {
              text("Please reconnect pad", 300, 300);
            }
          }

          if (blockedPad) {
            textFont(f, 30);
            textAlign(CENTER, CENTER);
            text("Test period\nTrainingpad expired\nContact BelviLor", 300, 500);
          }
        }

        stroke(200, 200, 0);
        rect(200, 230, 200, 80, 20);
        rect(200, 450, 200, 80, 20);
        rect(200, 670, 200, 80, 20);

        rect(110, 280, 80, 200, 20);
        rect(110, 500, 80, 200, 20);
        rect(410, 280, 80, 200, 20);
        rect(410, 500, 80, 200, 20);
      }

      // Landscape indoor: score square on the left, with the status box and the three buttons
      // stacked on the right.
      if (DispOr==2) {
        noFill();
        rect(10, 10, 580, 580);
        stroke(255, 255, 0);

        ellipse(800, 85, 80, 80);
        fill(255, 255, 0);
        ellipse(800, 85, 5, 5);
        line(785, 40, 785, 130);
        line(750, 96, 850, 96);
        textAlign(CENTER, CENTER);

        textFont(f, 11);
        text("BelviLor", 808, 106);
        textFont(f, 20);
        if (level>=80) {
          stroke(0, 255, 0);
          fill(0, 255, 0);
        } else if (level >=40 && level <80) {
          stroke(255, 100, 0);
          fill(255, 100, 0);
        } else if (level <40) {
          stroke(255, 0, 0);
          fill(255, 0, 0);
        }

        rect(950, 35, 20, 20);
        fill(255);
        text("Bat: "+level+" %", 900, 43);
        text("Wind: ", 900, 85);
        stroke(0, 0, 255);
        noFill();
        rect(950, 75, 20, 20);
        fill(255);
        text("Display: ", 900, 125);
        stroke(0, 0, 255);
        noFill();
        rect(950, 115, 20, 20);
        fill(255);
        textFont(f, 30);
        textAlign(LEFT, CENTER);
        text(nf(hour(), 2)+":"+nf(minute(), 2)+":"+nf(second(), 2), 620, 80);

        text(WindtoADA, 120, 120);
        text(ScoretoADA, 120, 150);

        noFill();
        stroke(255, 255, 0);

        rect(600, 10, 390, 150);
        rect(620, 180, 350, 120);
        rect(620, 320, 350, 120);
        rect(620, 460, 350, 120); 

        if (startScreen) {
          textFont(f, 30);
          textAlign(CENTER, CENTER);
          if (!dataID||valUSB==1) {
            text("Connecting....", 300, 500);
            pause = 0;
          }



          if (millis() - TimerStart >6000) {
            if (!blockedPad) {
              text("Please reconnect pad", 300, 300);
            }
          }


          if (blockedPad) {
            textFont(f, 30);
            textAlign(CENTER, CENTER);
            text("Test period\nTrainingpad expired\nContact BelviLor", 300, 300);
          }
        }

        stroke(200, 200, 0);

        rect(200, 40, 200, 80, 20);
        rect(200, 260, 200, 80, 20);
        rect(200, 480, 200, 80, 20);
        rect(110, 90, 80, 200, 20);
        rect(110, 310, 80, 200, 20);
        rect(410, 90, 80, 200, 20);
        rect(410, 310, 80, 200, 20);
      }

      // Each bottom button shows its role from buttoncolor. 1 is the normal set (Outdoor, score
      // reset time, Settings), and 2 is select mode, where the side buttons become - and +.
      // Painting a button also sets the state flag that mousePressed tests, so a mode change
      // affects touches from the next frame on.
      stroke(255, 255, 0);
      if (DispOr==1) {
        //first button
        if (buttoncolor1 == 1) {

          fill(0, 80, 0);
          state1 = 0;
          rect(15, 790, 180, 180);
          fill(255, 255, 0);
          textAlign(CENTER, CENTER);
          text("Outdoor", 15, 790, 180, 180);
        }
        if (buttoncolor1 == 2) {
          fill(0, 100, 0);
          rect(15, 790, 180, 180);
          state1 = 1;
          fill(255);
          textFont(f, 50);
          textAlign(CENTER, CENTER);
          text("-", 15, 790, 180, 180);
          textFont(f, 30);
        }
        //RESET button second rect
        if (buttoncolor2 == 1) {
          fill(0, 80, 0);
          rect(210, 790, 180, 180);
          fill(255, 255, 0);
          textAlign(CENTER, CENTER);
          text("SCORE\nreset time\n"+DispResT+" sec", 210, 790, 180, 180);
        }
        if (buttoncolor2 == 2) {
          state2=1;
          fill(0, 100, 0);
          rect(210, 790, 180, 180);
          fill(255);
          textAlign(CENTER, CENTER);

          text("SELECT\nreset time\n"+DispResT+" sec", 210, 790, 180, 180);
        }

        if (buttoncolor3 == 1) {
          fill(0, 80, 0);
          state3 = 0;
          rect(405, 790, 180, 180);
          fill(255, 255, 0);
          textAlign(CENTER, CENTER);
          text("Settings", 405, 790, 180, 180);
        }
        if (buttoncolor3 == 2) {
          fill(0, 100, 0);
          rect(405, 790, 180, 180);
          state3 = 1;
          fill(255);
          textFont(f, 50);
          textAlign(CENTER, CENTER);
          text("+", 405, 790, 180, 180);
          textFont(f, 30);
        }
      }
      if (DispOr==2) {
        //first button
        if (buttoncolor1 == 1) {
          fill(0, 80, 0);
          state1 = 0;
          rect(620, 180, 350, 120);
          fill(255, 255, 0);
          textAlign(CENTER, CENTER);
          text("Outdoor", 620, 180, 350, 120);
        }
        if (buttoncolor1 == 2) {
          fill(0, 100, 0);
          rect(620, 180, 350, 120);
          state1 = 1;
          fill(255);
          textFont(f, 50);
          textAlign(CENTER, CENTER);
          text("-", 620, 180, 350, 120);
          textFont(f, 30);
        }
        //RESET button second rect
        if (buttoncolor2 == 1) {
          fill(0, 80, 0);
          rect(620, 320, 350, 120);

          fill(255, 255, 0);

          textAlign(CENTER, CENTER);

          text("SCORE\nreset time\n"+DispResT+" sec", 620, 320, 350, 120);
          state2 = 0;
        }
        if (buttoncolor2 == 2) {
          state2=1;
          fill(0, 100, 0);
          rect(620, 320, 350, 120);
          fill(255);
          textAlign(CENTER, CENTER);
          text("SELECT\nreset time\n"+DispResT+" sec", 620, 320, 350, 120);
        }

        if (buttoncolor3 == 1) {
          fill(0, 80, 0);
          state3 = 0;
          rect(620, 460, 350, 120);
          fill(255, 255, 0);
          textAlign(CENTER, CENTER);
          text("Settings", 620, 460, 350, 120);
        }
        if (buttoncolor3 == 2) {
          fill(0, 100, 0);
          rect(620, 460, 350, 120);
          state3 = 1;
          fill(255);
          textFont(f, 50);
          textAlign(CENTER, CENTER);
          text("+", 620, 460, 350, 120);
          textFont(f, 30);
        }
      }
    }

    //SELECTION SETTINGS

    if (buttoncolor1 ==3) {
      // Choosing outdoor leaves buttoncolor1 at 3, so this runs on every frame until a tap returns
      // to indoor. state4 0 is what lets that tap switch back.
      Indoor=0;

      state4 = 0;
    }

    //SETTINGS
    if (buttoncolor3 ==3) {
      // Settings screen, painted over everything drawn so far: Back, sound, sensitivity, DC
      // sticker and DC size tiles, and a preview of the last hit on the target.
      background(0);
      fill(255);
      textFont(f, 20);
      textAlign(LEFT, CENTER);
      if (DispOr==1) {
        fill(0, 80, 0);
        rect(10, 10, 100, 100);
        rect(10, 120, 100, 100);
        rect(10, 230, 100, 100);
        rect(120, 230, 100, 100);
        rect(230, 230, 100, 100);
        fill(255, 255, 0);
        textFont(f, 30);
        textAlign(CENTER, CENTER);
        text("Back", 10, 10, 100, 100);
        textFont(f, 15);
        // state22 3 means a sticker replacement has started. Only here does state22b become 1,
        // which arms the finishing tap in mousePressed.
        if (state22!=3) {
          text("DC\nsticker\nreplacement", 120, 230, 100, 100);
          state22b=0;
        } else {
          fill(255);
          text("DC\nsticker\ncompleted", 120, 230, 100, 100);
          state22b=1;
        }

        if (DC==1||DC==2) {
          fill(255, 255, 0);
          textFont(f, 30);
          text("DC\n"+DC+"cm", 230, 230, 100, 100);
        }
        if (DC == 88) {
          fill(255);
          textFont(f, 20);
          textAlign(CENTER, CENTER);
          text("PRESS\nBelviLor", 230, 230, 100, 100);
        } 
        if (sens=='h') {
          fill(255, 255, 0);
          textFont(f, 15);

          text("Response\nHEAVY\npressure", 10, 230, 100, 100);
        } 
        if (sens=='m') {
          fill(255, 255, 0);
          textFont(f, 15);

          text("Response\nMEDIUM\npressure", 10, 230, 100, 100);
        }
        if (sens=='l') {
          fill(255, 255, 0);
          textFont(f, 15);

          text("Response\nLIGHT\npressure", 10, 230, 100, 100);
        }
        if (sens=='w') {
          fill(255);
          textFont(f, 15);

          text("Touch\nPAD\nto acknowledge", 10, 230, 100, 100);
        }

        if (sound=='a') {

          textFont(f, 15);

          fill(255, 255, 0);
          text("Zero sound\nOFF", 10, 120, 100, 100);

          valSound = 0;
        }
        if (sound=='b') {
          textFont(f, 15);
          fill(255);
          text("Zero sound\nON", 10, 120, 100, 100);
          valSound = 1;
        }

        fill(255, 255, 0);
        stroke(255, 255, 0);

        ellipse(300, 700, 120, 120);

        //back ground for display
        noFill();
        rect(10, 410, 580, 580);
        stroke(255);
        ellipse(300, 700, 240, 240);

        // The two outer rings are left out while a sticker replacement is in progress.
        if (state22!=3) {
          ellipse(300, 700, 360, 360);
          ellipse(300, 700, 480, 480);
        }
        if (DC ==2) {
          stroke(0);
          ellipse(300, 700, 60, 60);
        }

        noFill();
        // A score below 100 draws the hit dot in black; 100 and above draws it in red (blue in
        // landscape).
        if (valA <100) {
          stroke(0);
          fill(0);
        } else {
          stroke(255, 0, 0);
          fill(255, 0, 0);
        }
        ellipse(CrX+300, 700+CrY, 15, 15);

        noFill();
        stroke(0, 255, 0);
        ellipse(CrX+300, 700+CrY, 45, 45);
        ellipse(CrX+300, 700+CrY, 90, 90);
        ellipse(CrX+300, 700+CrY, 180, 180);
        line(CrX+300-150, 700+CrY, CrX+300+150, 700+CrY);
        line(CrX+300, 700+CrY-150, CrX+300, 700+CrY+150);

        stroke(255, 255, 0);
        fill(255, 255, 0);
        textAlign(CENTER, CENTER);
        textFont(f, 30);      

        // The label is placed 100 units out into the quadrant of the hit angle: up-right for 1 to
        // 90, down-right for 91 to 180, and down-left for 181 to 270. All other angles, 0 and
        // those above 270 included, place it up-left.
        if (Grd >0 && Grd <=90) {

          text(FvalA, 400+CrX, 600+CrY);
        } else if (Grd >90 && Grd <=180) {

          text(FvalA, 400+CrX, 800+CrY);
        } else if    (Grd >180 && Grd <=270) {

          text(FvalA, 200+CrX, 800+CrY);
        } else { 
          text(FvalA, 200+CrX, 600+CrY);
        } 
      }

      if (DispOr==2) {

        fill(0, 80, 0);
        rect(10, 10, 100, 100);
        rect(10, 120, 100, 100);
        rect(120, 120, 100, 100);
        rect(230, 120, 100, 100);
        rect(120, 230, 100, 100);

        fill(255, 255, 0);
        textFont(f, 30);
        textAlign(CENTER, CENTER); 
        text("Back", 10, 10, 100, 100);

        textFont(f, 15);
        if (state22!=3) {
          text("DC\nsticker\nreplacement", 10, 120, 100, 100);
          state22b=0;
        } else {
          fill(255);
          text("DC\nsticker\ncompleted", 10, 120, 100, 100);
          state22b=1;
        } 

        if (DC==1 ||DC ==2) {
          fill(255, 255, 0);
          textFont(f, 30);
          text("DC\n"+DC+"cm", 120, 120, 100, 100);
        }

        if (DC == 88) {
          fill(255);
          textFont(f, 20);
          textAlign(CENTER, CENTER);
          text("PRESS\nBelviLor", 230, 120, 100, 100);
        }

        if (sens=='h') {
          fill(255, 255, 0);
          textFont(f, 15);

          text("Response\nHEAVY\npressure", 230, 120, 100, 100);
        } 
        if (sens=='m') {
          fill(255, 255, 0);
          textFont(f, 15);

          text("Response\nMEDIUM\npressure", 230, 120, 100, 100);
        }
        if (sens=='l') {
          fill(255, 255, 0);
          textFont(f, 15);

          text("Response\nLIGHT\npressure", 230, 120, 100, 100);
        }
        if (sens=='w') {
          fill(255);
          textFont(f, 15);

          text("Touch\nPAD\nto acknowledge", 230, 120, 100, 100);
        }

        if (sound=='a') {

          textFont(f, 15);

          fill(255, 255, 0);
          text("Zero sound\nOFF", 120, 230, 100, 100);
          valSound = 0;
        }

        if (sound=='b') {
          textFont(f, 15);
          fill(255);
          text("Zero sound\nON", 120, 230, 100, 100);
          valSound = 1;
        }
        fill(255, 255, 0);
        stroke(255, 255, 0);

        ellipse(700, 300, 120, 120);


        //back ground for display
        noFill();
        rect(410, 10, 580, 580);
        stroke(255);
        ellipse(700, 300, 240, 240);

        if (state22!=3) {
          ellipse(700, 300, 360, 360);
          ellipse(700, 300, 480, 480);
        }
        if (DC ==2) {
          stroke(0);
          ellipse(700, 300, 60, 60);
        }

        noFill();
        if (valA <100) {
          stroke(0);
          fill(0);
        } else {
          stroke(0, 0, 255);
          fill(0, 0, 255);
        }
        ellipse(700+CrX, CrY+300, 15, 15);

        noFill();
        stroke(0, 255, 0);
        ellipse(700+CrX, CrY+300, 45, 45);
        ellipse(700+CrX, CrY+300, 90, 90);
        ellipse(700+CrX, CrY+300, 180, 180);
        line(700+CrX-150, CrY+300, 700+CrX+150, CrY+300);
        line(700+CrX, CrY+300-150, 700+CrX, CrY+300+150);

        stroke(255, 255, 0);
        fill(255, 255, 0);
        textFont(f, 30);     
        textAlign(LEFT, CENTER);
        textFont(f, 40);      

        // Same quadrant rule as in portrait, with labels that are left-aligned and larger.
        if (Grd >0 && Grd <=90) {

          text(FvalA, 800+CrX, 200+CrY);
        } else if (Grd >90 && Grd <=180) {

          text(FvalA, 800+CrX, 400+CrY);
        } else if    (Grd >180 && Grd <=270) {

          text(FvalA, 600+CrX, 400+CrY);
        } else { 
          text(FvalA, 600+CrX, 200+CrY);
        }        
      }
    }

    //PAUSE BACKGROUND
    if (Indoor == 0) {

      // Outdoor screen: a large grey seven-segment frame, two frames in landscape for tens and
      // units, repainted every frame. The digit methods light segments on top of it.
      if (DispOr==1) {
        background(0);
        fill(0);
        stroke(100);
        rect(140, 20, 320, 100, 20);

        rect(140, 435, 320, 100, 20);
        rect(140, 850, 320, 100, 20);
        rect(20, 90, 100, 375, 20);
        rect(20, 505, 100, 375, 20);
        rect(480, 90, 100, 375, 20);
        rect(480, 505, 100, 375, 20);

        fill(100);
        textAlign(CENTER, CENTER);
        // When idle, the screen is dimmed on every frame and the prompt invites a touch. During a
        // score, the prompt offers a quick reset instead.
        if (pause==0) {
          act.runOnUiThread(new Runnable() {
            public void run() {
              setBrightness(0);
            }
          }
          );
          text("Touch for settings", 0, 950, 600, 50);
        } else {
          text("Touch for QUICK RESET", 0, 950, 600, 50);
        }
      }
      if (DispOr==2) {
        background(0);
        noFill();
        stroke(100);
        rect(160, 40, 200, 80, 20);
        rect(160, 260, 200, 80, 20);
        rect(160, 480, 200, 80, 20);
        rect(70, 90, 80, 200, 20);
        rect(70, 310, 80, 200, 20);
        rect(370, 90, 80, 200, 20);
        rect(370, 310, 80, 200, 20);
        stroke(100);
        rect(640, 40, 200, 80, 20);
        rect(640, 260, 200, 80, 20);
        rect(640, 480, 200, 80, 20);
        rect(550, 90, 80, 200, 20);
        rect(550, 310, 80, 200, 20);
        rect(850, 90, 80, 200, 20);
        rect(850, 310, 80, 200, 20);

        fill(100);
        textAlign(CENTER, CENTER);
        if (pause==0) {
          text("Touch for settings", 0, 535, 1000, 50);
          act.runOnUiThread(new Runnable() {
            public void run() {
              setBrightness(0);
            }
          }
          );
        } else {
          text("Touch for", 0, 515, 1000, 50);
          text("QUICK RESET", 0, 555, 1000, 50);
        }
      }
    }

    if (buttoncolor3 ==1) {
      // A new hit restarts the cycle even while one is showing, and TimerScreen starts again.
      if (stop == 1) {
        pause=1;
        TimerScreen = millis();

        stop = 0;
        backlight=1;
        start = 1;
        if (Indoor==0) {

          act.runOnUiThread(new Runnable() {
            public void run() {
              setBrightness(1);
            }
          }
          );
        }
      }


      // Two digits: the tens come from zeroL or oneL and the units from zero() to nine(). Example:
      // val 12 calls oneL and then two() and sets scoreADA to 12. Values above 17 draw no digits.
      // zeroL and oneL draw only in outdoor landscape, the one layout with a tens frame.
      if (pause==1 ) {
        if (val==0) {
          zeroL(); 
          zero();
          scoreADA = 0;

          // Plays only outdoors with sound 'b'. SoundOff at the end of the cycle, or on a touch,
          // stops the sound and prepares the player again.
          if (Indoor==0 && sound=='b') {

            snd.start();
          }
        } 
        if (val==1) {
          zeroL(); 
          one(); 
          scoreADA = 1;
        }
        if (val==2) {
          zeroL(); 
          two(); 
          scoreADA = 2;
        }
        if (val==3) {
          zeroL(); 
          three(); 
          scoreADA = 3;
        }
        if (val==4) {
          zeroL(); 
          four(); 
          scoreADA = 4;
        }
        if (val==5) {
          zeroL(); 
          five(); 
          scoreADA = 5;
        }

        if (val==6) {
          zeroL(); 
          six(); 
          scoreADA = 6;
        }

        if (val==7) {
          zeroL(); 
          seven(); 
          scoreADA = 7;
        }

        if (val==8) {
          zeroL(); 
          eight(); 
          scoreADA = 8;
        }

        if (val==9) {

          zeroL(); 
          nine(); 
          scoreADA = 9;
        }

        if (val==10) {
          oneL(); 
          zero(); 
          scoreADA=10;
        } 
        if (val==11) {
          oneL(); 
          one(); 
          scoreADA=11;
        }
        if (val==12) {
          oneL(); 
          two(); 
          scoreADA=12;
        }
        if (val==13) {
          oneL(); 
          three(); 
          scoreADA=13;
        }
        if (val==14) {
          oneL(); 
          four(); 
          scoreADA=14;
        }
        if (val==15) {
          oneL(); 
          five(); 
          scoreADA=15;
        }
        if (val==16) {
          oneL(); 
          six(); 
          scoreADA=16;
        }
        if (val==17) {
          oneL(); 
          seven(); 
          scoreADA=17;
        }
      }

      //SCORE RETURN WHILE PAUSE

      if (pause==1 && millis() - TimerScreen > DispResT*1000) {
        // Reached after DispResT seconds. Outdoors the cycle ends with the screen dimmed; indoors
        // it moves to pause 2 and shows the hit on the target. Example: DispResT 6 moves on after
        // 6000 ms.
        Incomdata0 = 0; 
        start = 0;

        if (Indoor==0) {
          pause=0;
          SoundOff();
          act.runOnUiThread(new Runnable() {
            public void run() {
              setBrightness(0);
            }
          }
          );
        } else {
          pause=2;
        }
      }

      //RESET RETURN
      if (pause==2 && Incomdata1!=6666) {
        // Previous-hit view, drawn on every frame of pause 2.
        if (Indoor==1) {
          if (DispOr==1) {
            //PREVIOUS SCORE BACKGROUND
            fill(0); 
            rect(10, 200, 580, 580);


            // Scores below 400 use the standard target with ScorePix.
            if (valA<400) {

              fill(255, 255, 0);
              stroke(255, 255, 0);

              ellipse(300, 500, 120, 120);
              //background 
              noFill();
              rect(10, 200, 580, 580);

              stroke(255);
              ellipse(300, 500, 240, 240);
              ellipse(300, 500, 360, 360);   
              ellipse(300, 500, 480, 480);

              if (DC ==2) {
                stroke(0);
                ellipse(300, 500, 60, 60);
              }

              noFill();
              if (valA <100) {
                stroke(0);
                fill(0);
              } else {
                stroke(255, 0, 0);
                fill(255, 0, 0);
              }
              ellipse(CrX+300, 500+CrY, 15, 15);

              noFill();
              stroke(0, 255, 0);
              ellipse(CrX+300, 500+CrY, 45, 45);
              ellipse(CrX+300, 500+CrY, 90, 90);
              ellipse(CrX+300, 500+CrY, 180, 180);
              line(CrX+300-150, 500+CrY, CrX+300+150, 500+CrY);
              line(CrX+300, 500+CrY-150, CrX+300, 500+CrY+150);

              stroke(255, 255, 0);
              fill(255, 255, 0);
              textAlign(CENTER, CENTER);
              textFont(f, 30);     

              if (Grd >0 && Grd <=90) {

                text(FvalA, 400+CrX, 350+CrY);
              } else if (Grd >90 && Grd <=180) {

                text(FvalA, 400+CrX, 550+CrY);
              } else if (Grd >180 && Grd <=270) {

                text(FvalA, 200+CrX, 550+CrY);
              } else { 
                text(FvalA, 200+CrX, 350+CrY);
              }
            }
            // From 400 up, a target with more, tighter rings and the half-distance CrX2 and CrY2
            // is used. Example: valA 500 at 90 degrees puts the marker at CrX2 150 instead of CrX
            // 300, and 300 would pass the square's 290-unit half-width.
            if (valA>=400) {

              //full screen
              fill(0);
              rect(10, 200, 580, 580);

              fill(255, 255, 0);
              stroke(255, 255, 0);

              ellipse(300, 500, 60, 60);
              //background 
              noFill();
              rect(10, 200, 580, 580);

              stroke(255);
              ellipse(300, 500, 120, 120);
              ellipse(300, 500, 180, 180);
              ellipse(300, 500, 240, 240);
              ellipse(300, 500, 300, 300);
              ellipse(300, 500, 360, 360);   
              ellipse(300, 500, 420, 420);
              ellipse(300, 500, 500, 500);


              noFill();

              stroke(0, 0, 255);
              fill(0, 0, 255);


              ellipse(CrX2+300, 500+CrY2, 15, 15);

              noFill();
              stroke(0, 255, 0);
              ellipse(CrX2+300, 500+CrY2, 45, 45);
              ellipse(CrX2+300, 500+CrY2, 90, 90);
              ellipse(CrX2+300, 500+CrY2, 180, 180);
              line(CrX2+300-150, 500+CrY2, CrX2+300+150, 500+CrY2);
              line(CrX2+300, 500+CrY2-150, CrX2+300, 500+CrY2+150);

              stroke(255, 255, 0);
              fill(255, 255, 0);

              textAlign(CENTER, CENTER);
              textFont(f, 30);     

              if (Grd >0 && Grd <=90) {

                text(FvalA, 400+CrX2, 350+CrY2);
              } else if (Grd >90 && Grd <=180) {

                text(FvalA, 400+CrX2, 550+CrY2);
              } else if (Grd >180 && Grd <=270) {

                text(FvalA, 200+CrX2, 550+CrY2);
              } else { 
                text(FvalA, 200+CrX2, 350+CrY2);
              }
            }
          }

          if (DispOr==2) {

            if (valA<400) {

              //full screen
              fill(0);
              rect(10, 10, 580, 580);

              fill(255, 255, 0);
              stroke(255, 255, 0);

              ellipse(300, 300, 120, 120);
              //background 
              noFill();
              rect(10, 10, 580, 580);
              stroke(255);
              ellipse(300, 300, 240, 240);
              ellipse(300, 300, 360, 360);   
              ellipse(300, 300, 480, 480);

              if (DC ==2) {
                stroke(0);
                ellipse(300, 300, 60, 60);
              }

              noFill();
              if (valA <100) {
                stroke(0);
                fill(0);
              } else {
                stroke(0, 0, 255);
                fill(0, 0, 255);
              }
              ellipse(CrX+300, 300+CrY, 15, 15);

              noFill();
              stroke(0, 255, 0);
              ellipse(CrX+300, 300+CrY, 45, 45);
              ellipse(CrX+300, 300+CrY, 90, 90);
              ellipse(CrX+300, 300+CrY, 180, 180);
              line(CrX+300-150, 300+CrY, CrX+300+150, 300+CrY);
              line(CrX+300, 300+CrY-150, CrX+300, 300+CrY+150);

              stroke(255, 255, 0);
              fill(255, 255, 0);
              textFont(f, 30);  
              textAlign(LEFT, CENTER);
              textFont(f, 40);      

              if (Grd >0 && Grd <=90) {

                text(FvalA, 400+CrX, 200+CrY);
              } else if (Grd >90 && Grd <=180) {

                text(FvalA, 400+CrX, 400+CrY);
              } else if    (Grd >180 && Grd <=270) {

                text(FvalA, 200+CrX, 400+CrY);
              } else { 
                text(FvalA, 200+CrX, 200+CrY);
              }
            }
            if (valA>=400) {

              //full screen
              fill(0);
              rect(10, 10, 580, 580);

              fill(255, 255, 0);
              stroke(255, 255, 0);

              ellipse(300, 300, 60, 60);
              //background 
              noFill();
              rect(10, 10, 580, 580);

              stroke(255);
              ellipse(300, 300, 120, 120);
              ellipse(300, 300, 180, 180);
              ellipse(300, 300, 240, 240);
              ellipse(300, 300, 300, 300);
              ellipse(300, 300, 360, 360);   
              ellipse(300, 300, 420, 420);
              ellipse(300, 300, 500, 500);


              noFill();

              stroke(0, 0, 255);
              fill(0, 0, 255);


              ellipse(CrX2+300, 300+CrY2, 15, 15);

              noFill();
              stroke(0, 255, 0);
              ellipse(CrX2+300, 300+CrY2, 45, 45);
              ellipse(CrX2+300, 300+CrY2, 90, 90);
              ellipse(CrX2+300, 300+CrY2, 180, 180);
              line(CrX2+300-150, 300+CrY2, CrX2+300+150, 300+CrY2);
              line(CrX2+300, 300+CrY2-150, CrX2+300, 300+CrY2+150);

              stroke(255, 255, 0);
              fill(255, 255, 0);
              textFont(f, 30);  
              textAlign(LEFT, CENTER);
              textFont(f, 40);      

              if (Grd >0 && Grd <=90) {


                text(FvalA, 400+CrX2, 200+CrY2);
              } else if (Grd >90 && Grd <=180) {


                text(FvalA, 400+CrX2, 400+CrY2);
              } else if    (Grd >180 && Grd <=270) {


                text(FvalA, 200+CrX2, 400+CrY2);
              } else { 
                text(FvalA, 200+CrX2, 200+CrY2);
              }
            }
          }
        }
      }

      //EXIT OF PREVIOUS SCORE
      if (pause==2 && millis() - TimerScreen > DispResT*1000*2) {
        if (DispOr==1 && pause!=2 ) {
          fill(0);
          rect(10, 200, 580, 580);
        } else   if (DispOr==2 && pause!=2) {
          fill(0);
          rect(10, 10, 580, 580);
        }
        // Reached at twice DispResT after TimerScreen, 12000 ms for DispResT 6; it ends pause 2.
        Incomdata0 = 0; 
        start = 0;
        pause=0;
      }

      if (Indoor==1 && pause==0) {

        // Indoors and idle, the screen is dimmed 10 s after the previous-hit view would have
        // ended. This repeats every frame until a touch or a hit moves TimerScreen.
        if (millis() - TimerScreen > DispResT*1000*2+10000) {
          act.runOnUiThread(new Runnable() {
            public void run() {
              setBrightness(0);
            }
          }
          );

          Incomdata0 = 0;
        }
      }
    }

    //REACT TO MOUSE BUTTON

    if (mousePressed) {  
      // mousePressed here is the Processing field that is true while a finger is down, so this
      // block runs on every frame of a hold. It clears the score, cancels the cycle, restores full
      // brightness and stops the sound. It also restarts TimerScreen, which puts off indoor
      // dimming.
      if (DispOr==1 && buttoncolor3 != 3 && pause !=2) {
        fill(0);
        rect(10, 200, 580, 580);
      }

      else if (DispOr==2 && buttoncolor3 != 3 && pause !=2) {
        fill(0);
        rect(10, 10, 580, 580);
      }
      Incomdata0 = 0; 
      start = 0;
      pause=0;
      TimerScreen = millis();
      act.runOnUiThread(new Runnable() {
        public void run() {
          setBrightness(1);
        }
      }
      );
      SoundOff();
      Incomdata0 = 0; 
      start = 0;
    }


    //REPLACEMENT of DC

    if (state21 ==1) { 
      // Entering settings sets state21 to 1. The command is sent once and state21 moves to 4,
      // which also blocks the outdoor full-screen tap in mousePressed. Leaving settings sets 5;
      // that sends a second command and ends at 3. With no pad nothing is sent.
      if (port != null) {
        port.write(48); 
        port.write(10);
      }
      state21 =4;
    }
    if (state21 ==5) { 
      if (port != null) {
        port.write(50); 
        port.write(10);
      }
      state21 =3;
      state21b = 0;
    }
    // The DC size follows the Incomdata0 of the last hit: 8 gives 2 and 9 gives 1, and other
    // values keep it.
    if (state21b!=1) {
      if (Incomdata0 == 8) {
        DC =2;
      }
      if (Incomdata0 == 9) {
        DC =1;
      }
    }        
  }

  /**
   * Lights all seven segments. Like the other digit methods, it fills its segments in the layout
   * chosen by Indoor and DispOr: bright yellow indoors, white on grey outlines outdoors.
   */
  public void eight() {
    if (ScoreV==1) {

      if (Indoor==1) {

        if (DispOr==1) { 
          stroke(200, 200, 0);
          fill(255, 255, 0);
          rect(200, 230, 200, 80, 20);
          rect(200, 450, 200, 80, 20);
          rect(200, 670, 200, 80, 20);


          rect(110, 280, 80, 200, 20);
          rect(110, 500, 80, 200, 20);
          rect(410, 280, 80, 200, 20);
          rect(410, 500, 80, 200, 20);
        }
        if (DispOr==2) { 
          stroke(200, 200, 0);
          fill(255, 255, 9);
          rect(200, 40, 200, 80, 20);
          rect(200, 260, 200, 80, 20);
          rect(200, 480, 200, 80, 20);


          rect(110, 90, 80, 200, 20);
          rect(110, 310, 80, 200, 20);
          rect(410, 90, 80, 200, 20);
          rect(410, 310, 80, 200, 20);
        }
      }
      if (Indoor==0) {
        if (DispOr==1) {
          stroke(100);
          fill(255);
          rect(140, 20, 320, 100, 20);

          rect(140, 435, 320, 100, 20);
          rect(140, 850, 320, 100, 20);

          rect(20, 90, 100, 375, 20);
          rect(20, 505, 100, 375, 20);
          rect(480, 90, 100, 375, 20);
          rect(480, 505, 100, 375, 20);
        }
        if (DispOr==2) {
          stroke(100);
          fill(255);
          rect(640, 40, 200, 80, 20);
          rect(640, 260, 200, 80, 20);
          rect(640, 480, 200, 80, 20);

          rect(550, 90, 80, 200, 20);
          rect(550, 310, 80, 200, 20);
          rect(850, 90, 80, 200, 20);
          rect(850, 310, 80, 200, 20);
        }
      }
    }
  }

  /**
   * Lights top, middle, bottom, upper-left and lower-right.
   */
  public void five() {
    if (ScoreV==1) {
      if (Indoor==1) {
        if (DispOr==1) {
          stroke(200, 200, 0);
          fill(255, 255, 0);
          rect(200, 230, 200, 80, 20);
          rect(200, 450, 200, 80, 20);
          rect(200, 670, 200, 80, 20);

          rect(110, 280, 80, 200, 20);
          rect(410, 500, 80, 200, 20);
        }
        if (DispOr==2) {
          stroke(200, 200, 0);
          fill(255, 255, 9);
          rect(200, 40, 200, 80, 20);
          rect(200, 260, 200, 80, 20);
          rect(200, 480, 200, 80, 20);

          rect(110, 90, 80, 200, 20);
          rect(410, 310, 80, 200, 20);
        }
      }
      if (Indoor==0) {
        if (DispOr==1) {
          stroke(100);
          fill(255);
          rect(140, 20, 320, 100, 20);

          rect(140, 435, 320, 100, 20);
          rect(140, 850, 320, 100, 20);


          rect(20, 90, 100, 375, 20);
          rect(480, 505, 100, 375, 20);
        }
        if (DispOr==2) {
          stroke(100);
          fill(255);
          rect(640, 40, 200, 80, 20);
          rect(640, 260, 200, 80, 20);
          rect(640, 480, 200, 80, 20);

          rect(550, 90, 80, 200, 20);
          rect(850, 310, 80, 200, 20);
        }
      }
    }
  }

  /**
   * Lights middle, upper-left, upper-right and lower-right.
   */
  public void four() {
    if (ScoreV==1) {

      if (Indoor==1) {
        if (DispOr==1) {
          stroke(200, 200, 0);
          fill(255, 255, 0);

          rect(200, 450, 200, 80, 20);

          rect(110, 280, 80, 200, 20);
          rect(410, 280, 80, 200, 20);
          rect(410, 500, 80, 200, 20);
        }
        if (DispOr==2) {
          stroke(200, 200, 0);
          fill(255, 255, 9);

          rect(200, 260, 200, 80, 20);

          rect(110, 90, 80, 200, 20);
          rect(410, 90, 80, 200, 20);
          rect(410, 310, 80, 200, 20);
        }
      }
      if (Indoor==0) {
        if (DispOr==1) {
          stroke(100);
          fill(255);

          rect(140, 435, 320, 100, 20);

          rect(20, 90, 100, 375, 20);
          rect(480, 90, 100, 375, 20);
          rect(480, 505, 100, 375, 20);
        }
        if (DispOr==2) {
          stroke(100);
          fill(255);
          rect(640, 260, 200, 80, 20);

          rect(550, 90, 80, 200, 20);
          rect(850, 90, 80, 200, 20);
          rect(850, 310, 80, 200, 20);
        }
      }
    }
  }

  /**
   * Hit areas are given in layout units, then converted to screen pixels as unit*Scale plus the
   * offset mX or mY. All checks run in order on the same tap, so a flag set early can change what
   * a later check sees.
   */
  public void mousePressed() {  

    if (Indoor==1) {  

      // Example with Scale 1.8 and mY 60: the first button starts at screen x 27 and y 1482.
      if (overRect1(parseInt(15*Scale+mX), parseInt(790*Scale+mY), parseInt(180*Scale), parseInt(180*Scale))) {
        // Chooses outdoor: buttoncolor1 3 makes draw set Indoor to 0 in the next frame. state1 3
        // keeps the state1 == 1 check just below from also acting on this tap.
        if (state1 == 0) {
          buttoncolor1 = 3;
          val1 = 2;
          state1 = 3;
          println("outdoor");
        }
        // In select mode this button lowers the reset time. Example: RTsize 1 goes to 0 (2 s), and
        // at 0 nothing changes.
        if (state1 == 1) {

          if (RTsize >0 && RTsize <11) {
            RTsize--;
          }
        }
      }

      if (overRect2(parseInt(210*Scale+mX), parseInt(790*Scale+mY), parseInt(180*Scale), parseInt(180*Scale))) {
        // Puts all three buttons into select mode. The states are set to 3, not 1, so neither the
        // state2 == 1 branch below nor the other buttons react to this same tap. draw turns them
        // into 1 in the next frame.
        if (state2 == 0) {
          buttoncolor2 = 2;
          buttoncolor1=2;
          buttoncolor3=2;
          state1 = 3;
          state2 = 3;
          state3 = 3;
          println("select time");
        }
        // Leaves select mode and brings back the normal buttons.
        if (state2 == 1) {
          buttoncolor1 =1;
          buttoncolor3= 1;
          buttoncolor2 =1;
          state1 = 0;
          state3 = 0;
          state2 = 0;
          println("Score time");
        }
      }
      //settings touch
      if (overRect3(parseInt(405*Scale+mX), parseInt(790*Scale+mY), parseInt(180*Scale), parseInt(180*Scale))) {

        // Opens settings. state21 1 makes draw send the settings-entry command once.
        if (state3 == 0) {
          buttoncolor3 = 3;
          state21=1;
          state3=3;
        }
        if (state3 == 1) {

          // Raises the reset time and stops at RTsize 10 (40 s).
          if (RTsize <10 && RTsize >=0) {
            RTsize++;
          }
        }
      }

      // The landscape hit areas are tested as well and carry the same actions as the portrait ones
      // above.
      if (Indoor==1) {  
        if (overRect11(parseInt(620*Scale+mX), parseInt(180*Scale+mY), parseInt(350*Scale), parseInt(120*Scale))) {

          if (state1 == 0) {
            buttoncolor1 = 3;
            val1 = 2;
            state1 = 3;
          }
          if (state1 == 1) {

            if (RTsize >0 && RTsize <11) {
              RTsize--;
            }
          }
        }

        if (overRect12(parseInt(620*Scale+mX), parseInt(320*Scale+mY), parseInt(350*Scale), parseInt(120*Scale))) {

          if (state2 == 0) {
            buttoncolor2 = 2;
            buttoncolor1=2;
            buttoncolor3=2;
            state1 = 3;
            state2 = 3;
            state3 = 3;
            println("select time");
          }
          if (state2 == 1) {
            buttoncolor1 =1;
            buttoncolor3= 1;
            buttoncolor2 =1;
            state1 = 0;
            state3 = 0;
            state2 = 0;
          }
        }

        if (overRect13(parseInt(620*Scale+mX), parseInt(460*Scale+mY), parseInt(350*Scale), parseInt(120*Scale))) {
          if (state3 == 0) {
            buttoncolor3 = 3;
            state21=1;
            state3=3;
          }
          if (state3 == 1) {

            if (RTsize <10 && RTsize >=0) {
              RTsize++;
            }
          }
        }
      }
    }


    if (Indoor==0 &&state21!=4) {
      // Uses raw screen coordinates without mX/mY. The area spans 1000*Scale pixels from (10,10).
      if (overRect14(10, 10, 1000, 1000)) {

        println("14 check");
        // During a score, an outdoor tap cancels it and dims the screen. Otherwise, if outdoor
        // mode was just entered (state4 0), it returns to the indoor panel with all buttons reset
        // and val1 set to 1 for saving.
        if (Indoor==0 && pause == 1) {
          Incomdata0 = 0; 
          start = 0;
          pause=0;
          act.runOnUiThread(new Runnable() {
            public void run() {
              setBrightness(0);
            }
          }
          );
        } else {
          if (state4 == 0) {
            state1 = 0;
            state2 = 0;
            state3 = 0;
            buttoncolor1 = 1;
            buttoncolor2 = 1;
            buttoncolor3 = 1;
            Indoor = 1;
            val1 =1;
            state4 = 3;
            println ("Indoor14");
          }
        }
      }
    }

    //back button
    if (buttoncolor3 == 3) {

      // Settings hit areas. Their positions match the tiles draw paints for each orientation.
      if (DispOr==1) {
        // Back sets state21 to 5, so the next frame sends the leave command, and buttoncolor3 1
        // brings back the main screen.
        if (overRect21(parseInt(10*Scale+mX), parseInt(10*Scale+mY), parseInt(100*Scale), parseInt(100*Scale))) {
          buttoncolor3 = 1;
          state21=5;
        }     

        if (overRect21(parseInt(120*Scale+mX), parseInt(120*Scale+mY), parseInt(100*Scale), parseInt(100*Scale))) {
        }

        //AUDIO SWITCH BUTTON     
        if (overRect22(parseInt(10*Scale+mX), parseInt(120*Scale+mY), parseInt(100*Scale), parseInt(100*Scale))) {
          // Toggles between 'a' and 'b'. draw turns the choice into valSound for saving.
          if (sound == 'a') {
            sound = 'b';
          } else if (sound == 'b') {
            sound = 'a';
          }
        }

        // Each tap sends a code for the current level, followed by 10, and shows 'w' until an "r"
        // message reports the new level. Setting 'w' also stops the later checks from firing on
        // the same tap. With no pad attached this button and the DC button do nothing.
        if (overRect23(parseInt(10*Scale+mX), parseInt(230*Scale+mY), parseInt(100*Scale), parseInt(100*Scale)) && port != null) {
          if (sens == 'h') {
            port.write(109); 
            port.write(10);
            sens ='w';
          } 
          if (sens == 'm') {
            port.write(108); 
            port.write(10);
            sens ='w';
          } 
          if (sens == 'l') {
            port.write(104); 
            port.write(10);
            sens ='w';
          }
        }



        //DC replacement button
        if (overRect24(parseInt(120*Scale+mX), parseInt(230*Scale+mY), parseInt(100*Scale), parseInt(100*Scale)) && port != null) {
          // The first tap sends the start command and sets state22 to 3. state22b is still 0 at
          // this point because only draw sets it, so the same tap cannot also send the finishing
          // command. A later tap does, and returns both flags to 0.
          if (state22 == 0) {
            port.write(115); 
            port.write(10);
            state22 = 3;
          }



          if (state22b == 1) {
            port.write(48); 
            port.write(10);
            state22 = 0;
            state22b=0;
          }
        }


        if (overRect25(parseInt(230*Scale+mX), parseInt(120*Scale+mY), parseInt(100*Scale), parseInt(100*Scale))) {
        }



        if (overRect26(parseInt(230*Scale+mX), parseInt(230*Scale+mY), parseInt(100*Scale), parseInt(100*Scale))) {
        }
      }
      if (DispOr==2) {

        // Same actions as portrait, at the landscape tile positions.
        if (overRect21(parseInt(10*Scale+mX), parseInt(10*Scale+mY), parseInt(100*Scale), parseInt(100*Scale))) {
          buttoncolor3 = 1;
          state21=5;
        }     



        if (overRect21(parseInt(10*Scale+mX), parseInt(230*Scale+mY), parseInt(100*Scale), parseInt(100*Scale))) {
        }


        //AUDIO SWITCH BUTTON     
        if (overRect22(parseInt(120*Scale+mX), parseInt(230*Scale+mY), parseInt(100*Scale), parseInt(100*Scale))) {
          if (sound == 'a') {
            sound = 'b';
          } else if (sound == 'b') {
            sound = 'a';
          }
        }

        if (overRect23(parseInt(230*Scale+mX), parseInt(120*Scale+mY), parseInt(100*Scale), parseInt(100*Scale)) && port != null) {
          if (sens == 'h') {
            port.write(109); 
            port.write(10);
            sens ='w';
          } 
          if (sens == 'm') {
            port.write(108); 
            port.write(10);
            sens ='w';
          } 
          if (sens == 'l') {
            port.write(104); 
            port.write(10);
            sens ='w';
          }
        }



        //DC replacement button
        if (overRect24(parseInt(10*Scale+mX), parseInt(120*Scale+mY), parseInt(100*Scale), parseInt(100*Scale)) && port != null) {
          if (state22 == 0) {

            port.write(115); 
            port.write(10);
            state22 = 3;
          }



          if (state22b == 1) {
            port.write(48); 
            port.write(10);
            state22 = 0;
            state22b=0;
          }
        }

        if (overRect25(parseInt(230*Scale+mX), parseInt(230*Scale+mY), parseInt(100*Scale), parseInt(100*Scale))) {
        }



        if (overRect26(parseInt(120*Scale+mX), parseInt(120*Scale+mY), parseInt(100*Scale), parseInt(100*Scale))) {
        }
      }
    }
  }

  /**
   * Lights top, middle, bottom, upper-left, upper-right and lower-right.
   */
  public void nine() {
    if (ScoreV==1) {
      if (Indoor==1) {
        if (DispOr==1) {
          stroke(200, 200, 0);
          fill(255, 255, 0);
          rect(200, 230, 200, 80, 20);
          rect(200, 450, 200, 80, 20);
          rect(200, 670, 200, 80, 20);

          rect(110, 280, 80, 200, 20);
          rect(410, 280, 80, 200, 20);
          rect(410, 500, 80, 200, 20);
        }
        if (DispOr==2) {
          stroke(200, 200, 0);
          fill(255, 255, 9);
          rect(200, 40, 200, 80, 20);
          rect(200, 260, 200, 80, 20);
          rect(200, 480, 200, 80, 20);

          rect(110, 90, 80, 200, 20);
          rect(410, 90, 80, 200, 20);
          rect(410, 310, 80, 200, 20);
        }
      }
      if (Indoor==0) {
        if (DispOr==1) {
          stroke(100);
          fill(255);
          rect(140, 20, 320, 100, 20);

          rect(140, 435, 320, 100, 20);
          rect(140, 850, 320, 100, 20);

          rect(20, 90, 100, 375, 20);
          rect(480, 90, 100, 375, 20);
          rect(480, 505, 100, 375, 20);
        }
        if (DispOr==2) {
          stroke(100);
          fill(255);
          rect(640, 40, 200, 80, 20);
          rect(640, 260, 200, 80, 20);
          rect(640, 480, 200, 80, 20);

          rect(550, 90, 80, 200, 20);
          rect(850, 90, 80, 200, 20);
          rect(850, 310, 80, 200, 20);
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    // Saves the settings before unregistering the receivers and tearing down the sketch.
    byte[] buffer = {val1, (byte) RTsize, valUSB, valSound}; //  byte is a 8bit value and int is 4bytes
    saveBytes("Settings.dat", buffer); //save the buffer to the file
    // Both receivers are on the application context, which outlives the sketch.
    mc.unregisterReceiver(this.mBatInfoReceiver);
    if (USBfilterSet) {
      mcUSB.unregisterReceiver(this.USBreceiver);
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    // Saves the four setting bytes every time the activity leaves the foreground. Android does not
    // guarantee that onDestroy runs.
    byte[] buffer = {val1, (byte) RTsize, valUSB, valSound}; //  byte is a 8bit value and int is 4bytes
    saveBytes("Settings.dat", buffer); //save the buffer to the file
    super.onPause();
  }

  @Override
  public void onStart() {
    // Act and mC are set here, so setBrightness works only after onStart has run. Brightness -1
    // returns control to the system setting, and both timers restart so that the connection screen
    // and the score timeouts count from now.
    super.onStart();


    Act = getActivity(); 
    mC = Act.getApplicationContext();
    setBrightness(-1);
    TimerScreen=millis();
    TimerStart=millis();


    try {
      // If the file is missing or shorter than four bytes, the indexing throws before any value is
      // set, so the defaults stay.
      byte[] buffer = loadBytes("Settings.dat");
      valSound = buffer[3];
      val1 = buffer[0];
      // RTsize comes back from a signed byte, and the values 0 to 10 that were written read back
      // unchanged.
      RTsize = buffer[1];
      valUSB = buffer[2];
      if (valSound ==0) {
        sound='a';
      } else {
        sound='b';
      }
      if (valUSB ==1) {
        startScreen = false;
      }
    } 
    catch(Exception ex) {
      ex.printStackTrace();
    }
    // The USB detach receiver is registered whatever the settings read gave.
    setFilter();
  }

  @Override
  public void onStop() {
    // Saves the same four bytes as onPause.
    byte[] buffer = {val1, (byte) RTsize, valUSB, valSound}; //  byte is a 8bit value and int is 4bytes
    saveBytes("Settings.dat", buffer); //save the buffer to the file
    super.onStop();
  }

  //call this method when you need to set the brightness. You need to pass the float like .8
  public void setBrightness(float brightness) {
    // Sets the window's brightness override: 0 to 1, or -1 for the system default. It changes the
    // window, so callers that are not on the UI thread post it through runOnUiThread.
    WindowManager.LayoutParams layoutParams = Act.getWindow().getAttributes();
    layoutParams.screenBrightness = brightness;
    Act.getWindow().setAttributes(layoutParams);
  }

  public void settings() {
    // Processing calls this before setup; the sketch fills the screen with the P2D renderer.
    fullScreen(P2D);
  }

  public void setup() {
    DispW = displayWidth;
    DispH = displayHeight;
    // fit a 600x1000 (portrait) or 1000x600 (landscape) layout into the screen
    if (DispW < DispH) {
      DispOr = 1;
      // Example 1080x1920: the ratio 0.5625 is not above 0.6, so the width limits. Scale is 1.8
      // and the layout is 1080x1800.
      DispR = DispW/DispH;
      if (DispR > 0.6f) {
        Scale = DispH/1000;
        DispWc = Scale*600;
        DispHc = Scale*1000;
      } else {
        Scale = DispW/600;
        DispWc = Scale*600;
        DispHc = Scale*1000;
      }
    }
    // Example 1920x1080: the ratio is 1.778, above 1.667, so height limits. Scale 1.8 and
    // 1800x1080 leave 60 px left and right. A square screen matches neither branch: DispOr stays
    // 1, Scale 1.0, and DispWc and DispHc stay 0.
    if (DispW > DispH) {
      DispOr = 2;
      DispR = DispW/DispH;
      if (DispR > 1.667f) {
        Scale = DispH/600;
        DispWc = Scale*1000;
        DispHc = Scale*600;
      } else {
        Scale = DispW/1000;
        DispWc = Scale*1000;
        DispHc = Scale*600;
      }
    }
    // Opens the first listed serial device at 9600 baud. With no device attached port stays null,
    // and the pad is neither read nor written.
    String[] ports = Serial.list(this);
    if (ports.length > 0) {
      port = new Serial(this, ports[0], 9600);
    }
    // The permission callbacks are named as strings and run later; setup carries on without
    // waiting for them.
    requestPermission("android.permission.READ_EXTERNAL_STORAGE", "initRead");
    requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", "initWrite");
    f = createFont("Arial", 50, true);
    Looper.prepare();
    // Ten frames a second sets how often serial data is drained and how often held touches and
    // timeouts are checked.
    frameRate(10);
    WndGrd = new int[20];
    WndGrdTab2 = new int[600];
    background(0);
  }

  /**
   * Lights the upper-right and lower-right segments.
   */
  public void one() {
    if (ScoreV==1) {

      if (Indoor==1) {
        if (DispOr==1) {
          stroke(200, 200, 0);
          fill(255, 255, 0);
          rect(410, 280, 80, 200, 20);
          rect(410, 500, 80, 200, 20);
        }
        if (DispOr==2) {
          stroke(200, 200, 0);
          fill(255, 255, 9);
          rect(410, 90, 80, 200, 20);
          rect(410, 310, 80, 200, 20);
        }
      }
      if (Indoor==0) {
        if (DispOr==1) {
          stroke(100);
          fill(255);
          rect(480, 90, 100, 375, 20);
          rect(480, 505, 100, 375, 20);
        }
        if (DispOr==2) {
          stroke(100);
          fill(255);
          rect(850, 90, 80, 200, 20);
          rect(850, 310, 80, 200, 20);
        }
      }
    }
  }

  /**
   * Tens digit 1 in the outdoor landscape tens frame: the two right-hand segments.
   */
  public void oneL() {
    if (Indoor==0) {
      if (DispOr==2) {
        stroke(100);
        fill(255);
        rect(370, 90, 80, 200, 20);
        rect(370, 310, 80, 200, 20);
      }
    }
  }

  /**
   * width and height are not used. The hit size is fixed at 180 layout units times Scale. The
   * overRect methods below likewise use their own fixed sizes.
   */
  public boolean overRect1(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+180*Scale && mouseY>=y && mouseY<=y+180*Scale);
  }



  public boolean overRect11(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+350*Scale && mouseY>=y && mouseY<=y+120*Scale);
  }

  public boolean overRect12(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+350*Scale && mouseY>=y && mouseY<=y+120*Scale);
  }

  public boolean overRect13(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+350*Scale && mouseY>=y && mouseY<=y+120*Scale);
  }

  public boolean overRect14(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+1000*Scale && mouseY>=y && mouseY<=y+1000*Scale);
  }



  public boolean overRect2(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+180*Scale && mouseY>=y && mouseY<=y+180*Scale);
  }

  public boolean overRect21(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+100*Scale && mouseY>=y && mouseY<=y+100*Scale);
  }

  public boolean overRect22(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+100*Scale && mouseY>=y && mouseY<=y+100*Scale);
  }

  public boolean overRect23(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+100*Scale && mouseY>=y && mouseY<=y+100*Scale);
  }

  public boolean overRect24(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+100*Scale && mouseY>=y && mouseY<=y+100*Scale);
  }

  public boolean overRect25(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+100*Scale && mouseY>=y && mouseY<=y+100*Scale);
  }
  public boolean overRect26(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+100*Scale && mouseY>=y && mouseY<=y+100*Scale);
  }

  public boolean overRect3(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+180*Scale && mouseY>=y && mouseY<=y+180*Scale);
  }

  public boolean overRect4(int x, int y, int width, int height) {
    return  (mouseX>=x && mouseX<=x+600*Scale && mouseY>=y && mouseY<=y+1000*Scale);
  }

  /**
   * Lights top, upper-right and lower-right.
   */
  public void seven() {
    if (ScoreV==1) {
      if (Indoor==1) {
        if (DispOr==1) {
          stroke(200, 200, 0);
          fill(255, 255, 0);
          rect(200, 230, 200, 80, 20);

          rect(410, 280, 80, 200, 20);
          rect(410, 500, 80, 200, 20);
        }
        if (DispOr==2) {
          stroke(200, 200, 0);
          fill(255, 255, 9);
          rect(200, 40, 200, 80, 20);

          rect(410, 90, 80, 200, 20);
          rect(410, 310, 80, 200, 20);
        }
      }
      if (Indoor==0) {
        if (DispOr==1) {
          stroke(100);
          fill(255);
          rect(140, 20, 320, 100, 20);

          rect(480, 90, 100, 375, 20);
          rect(480, 505, 100, 375, 20);
        }
        if (DispOr==2) {
          stroke(100);
          fill(255);
          rect(640, 40, 200, 80, 20);

          rect(850, 90, 80, 200, 20);
          rect(850, 310, 80, 200, 20);
        }
      }
    }
  }

  /**
   * Lights top, middle, bottom, upper-left, lower-left and lower-right.
   */
  public void six() {
    if (ScoreV==1) {
      if (Indoor==1) {
        if (DispOr==1) {
          stroke(200, 200, 0);
          fill(255, 255, 0);
          rect(200, 230, 200, 80, 20);
          rect(200, 450, 200, 80, 20);
          rect(200, 670, 200, 80, 20);

          rect(110, 280, 80, 200, 20);
          rect(110, 500, 80, 200, 20);
          rect(410, 500, 80, 200, 20);
        }
        if (DispOr==2) {
          stroke(200, 200, 0);
          fill(255, 255, 9);
          rect(200, 40, 200, 80, 20);
          rect(200, 260, 200, 80, 20);
          rect(200, 480, 200, 80, 20);

          rect(110, 90, 80, 200, 20);
          rect(110, 310, 80, 200, 20);
          rect(410, 310, 80, 200, 20);
        }
      }
      if (Indoor==0) {
        if (DispOr==1) {
          stroke(100);
          fill(255);
          rect(140, 20, 320, 100, 20);
          rect(140, 435, 320, 100, 20);
          rect(140, 850, 320, 100, 20);

          rect(20, 90, 100, 375, 20);
          rect(20, 505, 100, 375, 20);
          rect(480, 505, 100, 375, 20);
        }
        if (DispOr==2) {
          stroke(100);
          fill(255);
          rect(640, 40, 200, 80, 20);
          rect(640, 260, 200, 80, 20);
          rect(640, 480, 200, 80, 20);

          rect(550, 90, 80, 200, 20);
          rect(550, 310, 80, 200, 20);
          rect(850, 310, 80, 200, 20);
        }
      }
    }
  }

  /**
   * Lights top, middle, bottom, upper-right and lower-right.
   */
  public void three() {
    if (ScoreV==1) {
      if (Indoor==1) {
        if (DispOr==1) {
          stroke(200, 200, 0);
          fill(255, 255, 0);
          rect(200, 230, 200, 80, 20);
          rect(200, 450, 200, 80, 20);
          rect(200, 670, 200, 80, 20);

          rect(410, 280, 80, 200, 20);
          rect(410, 500, 80, 200, 20);
        }
        if (DispOr==2) {
          stroke(200, 200, 0);
          fill(255, 255, 9);
          rect(200, 40, 200, 80, 20);
          rect(200, 260, 200, 80, 20);
          rect(200, 480, 200, 80, 20);

          rect(410, 90, 80, 200, 20);
          rect(410, 310, 80, 200, 20);
        }
      }
      if (Indoor==0) {
        if (DispOr==1) {
          stroke(100);
          fill(255);
          rect(140, 20, 320, 100, 20);
          rect(140, 435, 320, 100, 20);
          rect(140, 850, 320, 100, 20);

          rect(480, 90, 100, 375, 20);
          rect(480, 505, 100, 375, 20);
        }
        if (DispOr==2) {
          stroke(100);
          fill(255);
          rect(640, 40, 200, 80, 20);
          rect(640, 260, 200, 80, 20);
          rect(640, 480, 200, 80, 20);

          rect(850, 90, 80, 200, 20);
          rect(850, 310, 80, 200, 20);
        }
      }
    }
  }

  /**
   * Lights top, middle, bottom, upper-right and lower-left.
   */
  public void two() {
    if (ScoreV==1) {
      if (Indoor==1) {
        if (DispOr==1) {
          stroke(200, 200, 0);
          fill(255, 255, 0);
          rect(200, 230, 200, 80, 20);
          rect(200, 450, 200, 80, 20);
          rect(200, 670, 200, 80, 20);

          rect(110, 500, 80, 200, 20);
          rect(410, 280, 80, 200, 20);
        }
        if (DispOr==2) {
          stroke(200, 200, 0);
          fill(255, 255, 9);
          rect(200, 40, 200, 80, 20);
          rect(200, 260, 200, 80, 20);
          rect(200, 480, 200, 80, 20);

          rect(110, 310, 80, 200, 20);
          rect(410, 90, 80, 200, 20);
        }
      }
      if (Indoor==0) {
        if (DispOr==1) {
          stroke(100);
          fill(255);
          rect(140, 20, 320, 100, 20);
          rect(140, 435, 320, 100, 20);
          rect(140, 850, 320, 100, 20);

          rect(20, 505, 100, 375, 20);
          rect(480, 90, 100, 375, 20);
        }
        if (DispOr==2) {
          stroke(100);
          fill(255);
          rect(640, 40, 200, 80, 20);
          rect(640, 260, 200, 80, 20);
          rect(640, 480, 200, 80, 20);

          rect(550, 310, 80, 200, 20);
          rect(850, 90, 80, 200, 20);
        }
      }
    }
  }

  /**
   * Lights every segment except the middle one.
   */
  public void zero() {
    if (ScoreV==1) {
      if (Indoor==1) {
        if (DispOr==1) {
          stroke(200, 200, 0);
          fill(255, 255, 0);
          rect(200, 230, 200, 80, 20);
          rect(200, 670, 200, 80, 20);

          rect(110, 280, 80, 200, 20);
          rect(110, 500, 80, 200, 20);
          rect(410, 280, 80, 200, 20);
          rect(410, 500, 80, 200, 20);
        }
        if (DispOr==2) {
          stroke(200, 200, 0);
          fill(255, 255, 9);
          rect(200, 40, 200, 80, 20);
          rect(200, 480, 200, 80, 20);

          rect(110, 90, 80, 200, 20);
          rect(110, 310, 80, 200, 20);
          rect(410, 90, 80, 200, 20);
          rect(410, 310, 80, 200, 20);
        }
      }
      if (Indoor==0) {
        if (DispOr==1) {
          stroke(100);
          fill(255);
          rect(140, 20, 320, 100, 20);
          rect(140, 850, 320, 100, 20);

          rect(20, 90, 100, 375, 20);
          rect(20, 505, 100, 375, 20);
          rect(480, 90, 100, 375, 20);
          rect(480, 505, 100, 375, 20);
        }
        if (DispOr==2) {
          stroke(100);
          fill(255);
          rect(640, 40, 200, 80, 20);
          rect(640, 480, 200, 80, 20);

          rect(550, 90, 80, 200, 20);
          rect(550, 310, 80, 200, 20);
          rect(850, 90, 80, 200, 20);
          rect(850, 310, 80, 200, 20);
        }
      }
    }
  }

  /**
   * Tens digit 0 in the outdoor landscape tens frame: every segment except the middle one.
   */
  public void zeroL() {
    if (Indoor==0) {
      if (DispOr==2) {
        stroke(100);
        fill(255);
        rect(160, 40, 200, 80, 20);
        rect(160, 480, 200, 80, 20);
        rect(70, 90, 80, 200, 20);
        rect(70, 310, 80, 200, 20);
        rect(370, 90, 80, 200, 20);
        rect(370, 310, 80, 200, 20);
      }
    }
  }


  // Set the broadcast receiver and check the battery percentage
  private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {


    public void onReceive(Context context, Intent intent) {

      // Copies the extras of each battery broadcast into fields; a missing extra reads as 0. Only
      // level is drawn.
      level = intent.getIntExtra("level", 0);
      voltage = intent.getIntExtra("voltage", 0);
      charging = intent.getIntExtra("plugged", 0);
      tech = intent.getStringExtra("technology");
      temp = intent.getIntExtra("temperature", 0);
    }
  };




  /**
   * Uses the application context saved in onCreate. onStart can run again, but the receiver is
   * registered only once, until onDestroy unregisters it.
   */
  public void setFilter() {
    if (USBfilterSet) {
      return;
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction(ACTION_USB_DETACHED);
    mcUSB.registerReceiver(this.USBreceiver, filter);
    USBfilterSet = true;
  }






  BroadcastReceiver USBreceiver = new BroadcastReceiver() {
    @Override
      public void onReceive(Context context, Intent intent) {    
      Bundle extras = intent.getExtras();
      // A missing "connected" extra reads as false, so any broadcast that reaches this receiver
      // without that extra set to true counts as an unplug.
      boolean deviceConnection = extras.getBoolean("connected");
      if (!deviceConnection) {
        // save settings and close the app when the pad is unplugged
        valUSB=0;
        // The bytes are saved with valUSB 0, so the next start shows the connection screen again.
        // After a 500 ms delay the process exits.
        byte[] buffer = {val1, (byte) RTsize, valUSB, valSound}; //  byte is a 8bit value and int is 4bytes
        saveBytes("Settings.dat", buffer); //save the buffer to the file
        delay(500);
        System.exit(0);
      }
    }
  };
}
