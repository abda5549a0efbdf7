/*
 * Sends SMS entries read from an info string through SmsDispatcher and keeps their progress in an
 * RMS record store across runs. The constructor loads the entries, then restores progress if the
 * store already holds a record. A send can run on a worker thread via sendInBackground, which
 * reaches the private sendEntry through runSend; callers poll getState for WORKING, SUCCESS or
 * FAIL. Each successful send updates the entry's counters and rewrites the record, so the
 * constructor and saveState share one layout: the pending index, then a sent flag and a send count
 * per entry.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;

public class SmsSender {
    public static final byte SUCCESS = 1; //发送成功
    public static final byte FAIL = -1;   //发送失败
    public static final byte WORKING = 0; //正在发送

    private byte status;           //短信发送状态
    /**
     * Index of the entry still awaiting a persistent send; -1 once that entry has been sent.
     */
    private byte pending;          //等待发送的短信号
    private boolean enabled = true;//短信发送总开关
    private boolean paused;        //正在发送短信

    private Thread worker = null;  //负责发送短信的线程
    private SmsEntry[] entries = null;
    private RecordStore store;     //存储发送进度的RMS
    private MIDlet midlet;
    private Displayable display;
    private String smsPort;
    private String smsText;

    public SmsSender(String smsInfo, int max, String storeName, MIDlet m, Displayable d, String port, String text) {
        midlet = m;
        display = d;
        smsPort = port;
        smsText = text;
        entries = SmsInfoReader.readSmsInfo(smsInfo);
        // The int is narrowed to a byte, so a max of 200 becomes -56. loadState replaces this
        // value when a saved record exists.
        pending = (byte) (max);
        //从RMS读取短信发送进度
        try {
            store = RecordStore.openRecordStore(storeName, true);
            //----load pending sms entry, and sms sending state
            if (store != null && store.getNumRecords() > 0) {
                loadState();
            }
        } catch (Exception e) {
            System.out.println("SMS's load RMS error.");
        }
    }

    //----set(another thread background send)
    public void sendInBackground(int i) {
        // Returns at once; the result is read later through getState, which stays WORKING while
        // the send runs.
        status = WORKING;
        new WorkerThread(this, i).start();
    }

    //发送指定短信
    private void sendEntry(int i) {
        status = WORKING;
        // An index outside the entries array gives FAIL without touching the dispatcher.
        if (i < 0 || i > entries.length - 1) {
            status = FAIL;
        } else {
            // While paused, the request reports SUCCESS without dispatching or changing any
            // counters.
            if (paused == true) { //正在发送，返回
                status = SUCCESS;
                return;
            }
            boolean f = SmsDispatcher.send(midlet, display, entries[i].title, smsPort, smsText, entries[i].id, entries[i].description, entries[i].hint);
            //若短信不需要持久性,则重置
            if (f == true && entries[i].persistent == false) {
                // For a non-persistent entry, a successful send resets the dispatcher's counter
                // for that id to 0.
                SmsDispatcher.setCounter(entries[i].id, 0);
            }
            if (f == true) {
                markSent(i);
                status = SUCCESS;
            } else {
                status = FAIL;
            }
        }
    }

    /**
     * Every successful send raises sendCount. Only persistent entries are marked sent. If pending
     * was 2 and entry 2 is persistent, pending becomes -1.
     */
    private void markSent(int i) {
        entries[i].sendCount++;
        if (entries[i].persistent == true) {
            entries[i].sent = true;
            if (i == pending) {
                pending = -1;
            }
        }
    	//set send states into record
        saveState();
    }

    public boolean isAvailable(int index) {
        // The index is not checked, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException. The same holds for hasFlag.
        return entries[index].persistent;
    }

    //判段短信当前状态
    public boolean hasFlag(int i) {
        return entries[i].sent;
    }

    //返回短信发送状态
    public byte getState() {
        return status;
    }

    private void saveState() { //保存短信发送进度
        // The record holds 1 + 2n bytes, so three entries give 7 bytes. The field order must match
        // loadState.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (bos != null) {
            try {
                DataOutputStream dos = new DataOutputStream(bos);
                if (dos != null) {
                    dos.writeByte(pending);
                    for (byte i = 0; i < entries.length; i++) {
                        dos.writeBoolean(entries[i].sent);
                        dos.writeByte(entries[i].sendCount);
                    }
                }
                //保存短信状态
                byte[] b = bos.toByteArray();
                // An empty store gets a new record. Otherwise record 1, which loadState reads, is
                // overwritten.
                if (store.getNumRecords() < 1) {
                    store.addRecord(b, 0, b.length);
                } else {
                    store.setRecord(1, b, 0, b.length);
                }

                dos.close();
                dos = null;
                bos.close();
                bos = null;
                b = null;
            } catch (Exception e) {
                System.out.println("SMS.save() error!");
            }
        }
    }

    private void loadState() {
        byte[] b = null;
        try {
            b = store.getRecord(1);
            if (b != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(b);
                if (bis != null) {
                    DataInputStream dis = new DataInputStream(bis);
                    if (dis != null) {
                        // Fields are read in the order saveState writes them. If the record is
                        // shorter than the current entry list, a read throws partway, and the
                        // entries already read keep their restored values.
                        pending = dis.readByte();
                        for (byte i = 0; i < entries.length; i++) {
                            entries[i].sent = dis.readBoolean();
                            entries[i].sendCount = dis.readByte();
                        }
                    }
                    dis.close();
                    dis = null;
                }
                bis.close();
                bis = null;
                b = null;
            }
        } catch (Exception e) {
            System.out.println("SMS.load() error!");
        }
    }


    /**
     * 检测本地设备是否支持短信发送
     * @return true,false
     */
    public boolean isSmsAvailable() {
        boolean ret = true;
        MessageConnection client = null;
        try {
            // Any exception from opening the connection or from sending makes the method return
            // false.
            client = (MessageConnection) Connector.open("sms://888");
            client.send(null);
        } catch (Exception e) {
            ret = false;
        }
        client = null;
 		return ret;
    }

    // Entry point used by the worker thread to reach the private send method
    static void runSend(SmsSender sender, int i) {
        sender.sendEntry(i);
    }
}
