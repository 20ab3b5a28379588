// Stand-in for the generation-A Wi-Fi mirror (the device the app reaches through
// cblib/mirror/api/MirrorController and mirror/v21). A TCP server on this machine speaking the
// mirror's packet protocol as the app writes and reads it: 16-byte little-endian head (version,
// extension, ack flag, type, sub type, size, seq) and a body of `size` bytes. It answers log-in (31),
// heartbeat (32), preview start/stop (71/72, then streams frames to the phone's port), bitrate and
// camera settings (216), light switch (90), water/oil reading (91), capture (306) with download of
// the images it makes (420), and firmware flashing (5139/761, progress 764, done 765).
// Start: MirrorDevice d = MirrorDevice.start(9988); ... d.stop();  (java ...MirrorDevice [port])
package com.zenvonix.device;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import jni.checksum.ChecksumLibrary;
import jni.skinanalysis.FFMPEGLibrary;

public class MirrorDevice {

    /** Light indexes as the app sends them in message 90: UV 0, polarized 1, white 2, off 4. */
    public static final int LIGHT_UV = 0;
    public static final int LIGHT_POLARIZED = 1;
    public static final int LIGHT_WHITE = 2;
    public static final int LIGHT_OFF = 4;

    public static final int FRAME_WIDTH = 64;
    public static final int FRAME_HEIGHT = 36;

    private static final int FRAME_CHANNEL = 0x6D465352;
    private static final int FIRMWARE_MAGIC = 1128398853;
    private static final int MAX_PACKET = 1400;

    private final ServerSocket server;
    private final Thread acceptThread;
    private volatile boolean running = true;
    private volatile Socket client;
    private final Object writeLock = new Object();

    // device state
    private static final String DEVICE_NAME = "CBS001_A1B2C3";
    private volatile String firmwareVersion = "V2.0.3";
    private volatile int sessionKey;
    private volatile boolean loggedIn;
    private volatile String loginName;
    private volatile int light = LIGHT_OFF;
    private volatile int bitrate;
    private volatile int skinMoisture = 45;
    private volatile int previewKey = -1;
    private volatile Streamer streamer;
    private volatile int capturesServed;
    private volatile int flashProgress = -1;
    private volatile int flashedSize;
    private volatile int flashedCrc;
    private volatile String flashError;
    private final List<Integer> received = new ArrayList<>();

    private MirrorDevice(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "MirrorDevice-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Listens on 127.0.0.1:port (9988 is the mirror's; 0 picks a free one). */
    public static MirrorDevice start(int port) throws IOException {
        return new MirrorDevice(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        running = false;
        stopStream();
        closeQuietly(client);
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    // ---- state the tests read or set ----
    public boolean isLoggedIn() { return loggedIn; }
    public String getLoginName() { return loginName; }
    public int getLight() { return light; }
    public int getBitrate() { return bitrate; }
    public boolean isStreaming() { return streamer != null; }
    public int getCapturesServed() { return capturesServed; }
    public String getFirmwareVersion() { return firmwareVersion; }
    public int getFlashProgress() { return flashProgress; }
    public int getFlashedSize() { return flashedSize; }
    public int getFlashedCrc() { return flashedCrc; }
    public String getFlashError() { return flashError; }
    /** Moisture (0..100) of the skin the probe touches; the water/oil reading follows it. */
    public void setSkinMoisture(int percent) { skinMoisture = percent; }
    public synchronized List<Integer> getReceivedTypes() { return new ArrayList<>(received); }

    /** The AD value message 91 reports: the probe's 12-bit reading of the skin's moisture. */
    public int getOilAdValue() {
        return Math.max(0, Math.min(100, skinMoisture)) * 4095 / 100;
    }

    // ---- control connection ----
    private void acceptLoop() {
        while (running) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return;
            }
            closeQuietly(client);
            client = s;
            final Socket session = s;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(session);
                }
            }, "MirrorDevice-session");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s) {
        sessionKey = 1000 + (int) (System.nanoTime() & 0xFFF);
        loggedIn = false;
        try {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[16];
            while (running) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                h.get();
                h.get();
                h.getShort();
                int type = h.getShort();
                int subType = h.getShort();
                int size = h.getInt();
                int seq = h.getInt();
                byte[] body = new byte[Math.max(0, size)];
                in.readFully(body);
                synchronized (this) {
                    received.add(type);
                }
                handle(s, out, type, subType, seq, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
            }
        } catch (IOException e) {
            // the phone closed the connection
        } finally {
            if (client == s) {
                stopStream();
                loggedIn = false;
            }
            closeQuietly(s);
        }
    }

    private void handle(Socket s, OutputStream out, int type, int subType, int seq, ByteBuffer body)
            throws IOException {
        switch (type) {
            case 31: {
                String name = cString(body, 36);
                cString(body, 36); // password: any is taken
                loginName = name;
                loggedIn = "admin".equals(name);
                ByteBuffer r = le(136);
                r.put(fixed(DEVICE_NAME, 32));
                r.put(fixed("CBS-A-" + Integer.toHexString(sessionKey), 32));
                r.put(fixed(firmwareVersion, 32));
                r.put(fixed(firmwareVersion, 32));
                r.putInt(sessionKey);
                r.put((byte) 1);
                send(out, 31, 0, loggedIn ? 0 : 1, seq, r.array());
                break;
            }
            case 32:
                send(out, 32, 0, 0, seq, new byte[0]);
                break;
            case 71: {
                int port = body.getInt();
                previewKey = 0x5A00 + (sessionKey & 0xFF);
                send(out, 71, 0, 0, seq, le(4).putInt(previewKey).array());
                startStream(s.getInetAddress(), port);
                break;
            }
            case 72: {
                int code = body.remaining() >= 4 ? body.getInt() : -1;
                boolean ok = code == previewKey;
                stopStream();
                previewKey = -1;
                send(out, 72, 0, ok ? 0 : 1, seq, new byte[0]);
                break;
            }
            case 90: {
                int mode = body.getInt();
                if (mode == LIGHT_UV || mode == LIGHT_POLARIZED || mode == LIGHT_WHITE || mode == LIGHT_OFF) {
                    light = mode;
                    send(out, 90, 0, 0, seq, le(8).putInt(light).array());
                } else {
                    send(out, 90, 0, 1, seq, new byte[0]);
                }
                break;
            }
            case 91:
                send(out, 91, 0, 0, seq, le(8).putInt(getOilAdValue()).array());
                break;
            case 216:
                switch (subType) {
                    case 593:
                        bitrate = body.getInt();
                        break;
                    default:
                        break;
                }
                send(out, 216, subType, 0, seq, new byte[0]);
                break;
            case 306: {
                int channel = body.getInt();
                int mode = body.getInt();
                if (channel != sessionKey) {
                    send(out, 306, subType, 1, seq, new byte[0]);
                    break;
                }
                for (int index = 0; index < 3; index++) {
                    if ((mode & (1 << index)) == 0) {
                        continue;
                    }
                    byte[] image = makeImage(index);
                    ByteBuffer cap = le(16);
                    cap.putInt(image.length);
                    cap.putInt(index);
                    cap.putInt(ChecksumLibrary.getCrc32(image));
                    synchronized (writeLock) {
                        send(out, 306, 0, 0, seq, cap.array());
                        send(out, 420, 0, 0, seq, image);
                    }
                    capturesServed++;
                }
                break;
            }
            case 5139:
                if (subType == 0) {
                    flashStart(body);
                } else if (subType == 761) {
                    flashData(out, seq, body);
                }
                break;
            default:
                break;
        }
    }

    // ---- firmware ----
    private int expectedFirmwareSize;
    private String incomingName;

    private void flashStart(ByteBuffer body) {
        flashError = null;
        flashProgress = -1;
        int channel = body.getInt();
        int magic = body.getInt();
        int size = body.getInt();
        body.getInt();
        // eight 24-byte entries (name 16, position 4, length 4); the fourth carries the image name
        String name = null;
        int nameLength = -1;
        for (int i = 0; i < 8; i++) {
            byte[] n = new byte[16];
            body.get(n);
            body.getInt();
            int length = body.getInt();
            if (i == 3) {
                name = new String(n, StandardCharsets.US_ASCII).trim();
                nameLength = length;
            }
        }
        if (channel != sessionKey) {
            flashError = "channel " + channel + " is not the session key " + sessionKey;
        } else if (magic != FIRMWARE_MAGIC) {
            flashError = "bad magic " + magic;
        } else if (size <= 0 || size != nameLength) {
            flashError = "size " + size + " and entry length " + nameLength + " differ";
        }
        expectedFirmwareSize = size;
        incomingName = name;
    }

    private void flashData(OutputStream out, int seq, ByteBuffer body) throws IOException {
        byte[] image = new byte[body.remaining()];
        body.get(image);
        if (flashError == null && image.length != expectedFirmwareSize) {
            flashError = "received " + image.length + " bytes, header said " + expectedFirmwareSize;
        }
        if (flashError != null) {
            send(out, 5139, 765, 1, seq, new byte[0]);
            return;
        }
        flashedCrc = ChecksumLibrary.getCrc32(image);
        flashedSize = image.length;
        send(out, 5139, 761, 0, seq, progress(0));
        for (int p = 25; p < 100; p += 25) {
            flashProgress = p;
            send(out, 5139, 764, 0, seq, progress(p));
        }
        flashProgress = 100;
        firmwareVersion = incomingName;
        send(out, 5139, 765, 0, seq, progress(100));
    }

    private static byte[] progress(int p) {
        return new byte[]{(byte) p, 0, 0, 0};
    }

    // ---- images made on capture: a face-coloured picture lit as the light index says ----
    byte[] makeImage(int lightIndex) throws IOException {
        int w = 320;
        int h = 240;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color skin = new Color(214, 170, 140);
        if (lightIndex == LIGHT_UV) {
            skin = new Color(90, 60, 150);
        } else if (lightIndex == LIGHT_POLARIZED) {
            skin = new Color(200, 120, 110);
        }
        g.setColor(skin);
        g.fillRect(0, 0, w, h);
        // spots whose number follows the skin's state, each one of the picture's 16 x 16 cells: red under
        // polarized light, dark under the others
        g.setColor(lightIndex == LIGHT_POLARIZED ? new Color(200, 60, 55) : skin.darker().darker());
        int spots = 5 + (100 - skinMoisture) / 5;
        for (int i = 0; i < spots; i++) {
            int cell = i * 37 % 256;
            g.fillRect(cell % 16 * w / 16, cell / 16 * h / 16, w / 16, h / 16);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", bytes);
        return bytes.toByteArray();
    }

    // ---- preview stream to the phone's server ----
    private synchronized void startStream(InetAddress host, int port) {
        stopStream();
        Streamer s = new Streamer(host, port);
        streamer = s;
        s.start();
    }

    private synchronized void stopStream() {
        Streamer s = streamer;
        streamer = null;
        if (s != null) {
            s.halt();
        }
    }

    /**
     * Builds the encoded frame for the current state: FFMPEGLibrary.MAGIC, width, height (shorts), light
     * index (byte), frame number (int), then an I420 picture of width x height whose brightness and
     * tint follow the light and over which a bar moves with the frame number.
     */
    byte[] encodeFrame(int frameNo) {
        int w = FRAME_WIDTH;
        int hgt = FRAME_HEIGHT;
        int ySize = w * hgt;
        ByteBuffer b = le(4 + 2 + 2 + 1 + 4 + ySize * 3 / 2);
        b.putInt(FFMPEGLibrary.MAGIC);
        b.putShort((short) w);
        b.putShort((short) hgt);
        b.put((byte) light);
        b.putInt(frameNo);
        int yBase;
        int u;
        int v;
        switch (light) {
            case LIGHT_WHITE:
                yBase = 180; u = 128; v = 128;
                break;
            case LIGHT_POLARIZED:
                yBase = 140; u = 110; v = 170;
                break;
            case LIGHT_UV:
                yBase = 70; u = 180; v = 150;
                break;
            default:
                yBase = 40; u = 128; v = 128;
                break;
        }
        int bar = frameNo % w;
        for (int y = 0; y < hgt; y++) {
            for (int x = 0; x < w; x++) {
                b.put((byte) (x == bar ? 235 : yBase));
            }
        }
        for (int i = 0; i < ySize / 4; i++) {
            b.put((byte) u);
        }
        for (int i = 0; i < ySize / 4; i++) {
            b.put((byte) v);
        }
        return b.array();
    }

    private class Streamer extends Thread {
        private final InetAddress host;
        private final int port;
        private volatile boolean go = true;
        private Socket socket;

        Streamer(InetAddress host, int port) {
            super("MirrorDevice-stream");
            setDaemon(true);
            this.host = host;
            this.port = port;
        }

        void halt() {
            go = false;
            closeQuietly(socket);
        }

        @Override
        public void run() {
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), 3000);
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                long start = System.currentTimeMillis();
                int frameNo = 0;
                while (go) {
                    sendFrame(out, frameNo, (System.currentTimeMillis() - start) * 1000L);
                    frameNo++;
                    Thread.sleep(66);
                }
            } catch (IOException | InterruptedException e) {
                // phone closed the stream or the device stopped it
            } finally {
                closeQuietly(socket);
            }
        }

        private void sendFrame(DataOutputStream out, int frameNo, long ptsMicros) throws IOException {
            byte[] encoded = encodeFrame(frameNo);
            ByteBuffer frame = le(32 + encoded.length);
            frame.putInt(FRAME_CHANNEL);
            frame.put((byte) (frameNo % 15 == 0 ? 73 : 80)); // 'I' key frame every 15, else 'P'
            frame.put((byte) 0);
            frame.putShort((short) 0);
            frame.putInt(frameNo);
            frame.putInt(encoded.length);
            frame.putLong(ptsMicros);
            frame.putShort((short) FRAME_WIDTH);
            frame.putShort((short) FRAME_HEIGHT);
            frame.put((byte) (frameNo % 15 == 0 ? 1 : 0));
            frame.put((byte) 0);
            frame.putShort((short) 0);
            frame.put(encoded);
            byte[] all = frame.array();
            int packNum = (all.length + MAX_PACKET - 1) / MAX_PACKET;
            for (int packNo = 0; packNo < packNum; packNo++) {
                int offset = packNo * MAX_PACKET;
                int len = Math.min(MAX_PACKET, all.length - offset);
                ByteBuffer p = le(12);
                p.put((byte) 1);
                p.put((byte) 0);
                p.putShort((short) packNum);
                p.putInt(frameNo);
                p.putShort((short) packNo);
                p.putShort((short) len);
                // the phone's server reads length-framed messages (4-byte big-endian length)
                out.writeInt(12 + len);
                out.write(p.array());
                out.write(all, offset, len);
            }
            out.flush();
        }
    }

    // ---- helpers ----
    private void send(OutputStream out, int type, int subType, int ack, int seq, byte[] body) throws IOException {
        ByteBuffer h = le(16);
        h.put((byte) 1);
        h.put((byte) 0);
        h.putShort((short) ack);
        h.putShort((short) type);
        h.putShort((short) subType);
        h.putInt(body.length);
        h.putInt(seq);
        synchronized (writeLock) {
            out.write(h.array());
            out.write(body);
            out.flush();
        }
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] fixed(String s, int size) {
        byte[] out = new byte[size];
        byte[] src = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(src, 0, out, 0, Math.min(src.length, size));
        return out;
    }

    private static String cString(ByteBuffer b, int size) {
        byte[] raw = new byte[size];
        b.get(raw);
        int n = 0;
        while (n < size && raw[n] != 0) {
            n++;
        }
        return new String(raw, 0, n, StandardCharsets.US_ASCII);
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9988;
        MirrorDevice d = start(port);
        System.out.println("mirror device stand-in on 127.0.0.1:" + d.getPort());
        Thread.currentThread().join();
    }
}
