/*
 * Reassembles split binary packets from a socket into complete payloads and hands each finished
 * one to a listener. filterMessageToContent strips a prefix chosen by the first byte.
 * parseBinaryHead reads a fixed 12-byte packet header, drops packets meant for another device and
 * checks the declared payload length. mergerBinaryPack chains payloads by pack number and pack ID.
 * The sequence fields of the singleton are only changed under the write lock taken in
 * filterMessageToContent, and the packs of one message must arrive in order: number 1 first, then
 * 2, 3 and so on, and number 0 last.
 */
package com.quadanex.cleanrobot.common;

import android.util.Log;

import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.model.bean.device.BinaryBean;
import com.quadanex.cleanrobot.model.bean.device.BinaryDataType;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @ClassName: com.quadanex.cleanrobot.common.MapParseCommon
 * @Description: 该功能在接收到Socket数据后，解析为二进制数据，从中获取到当前是那种二进制类型，并将传送的拆分包更具包NO，包ID进行合并为完整包。
 */
public class MapParseCommon {

    private static final String TAG = "MapParseCommon";

    /**
     * Its write lock serialises filterMessageToContent, so the shared buffer and sequence fields
     * are never updated by two threads at once.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private ByteBuffer byteBuffer = null;
    /**
     * Number of the last accepted pack. It starts at 0, becomes -1 after a finished message and -2
     * after a gap; -2 blocks appends until a new pack 1 arrives.
     */
    private int currentPackNO;
    /**
     * ID of the message being assembled; 0 means none is open, so a lone final pack of any ID is
     * then accepted.
     */
    private int currentPackID;
    /**
     * Payload bytes gathered so far for the message in progress; null when nothing is pending.
     */
    private byte[] bytesContent;
    private BinaryBean binaryBean;
    private ParseBinaryDataListener parseBinaryDataListener;

    public static MapParseCommon getInstance() {
        return ClassHolder.MAP_PARSE_COMMON;
    }

    private MapParseCommon() {

    }

    /**
     * Holder class idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread safe.
     */
    private static final class ClassHolder {
        static final MapParseCommon MAP_PARSE_COMMON = new MapParseCommon();
    }

    /**
     * filterMessageToContent()不需要关注socket心跳，及其它JSON字符串，只关注二进制类型的byte数组。
     * 如：地图，机器人位置，导航
     */
    public void filterMessageToContent(int binaryHeaderLength, byte[] binaryByteArray) {
        readWriteLock.writeLock().lock();
        try {
            if (binaryByteArray == null || binaryByteArray.length < 1) {
                return;
            }
            // ByteBuffer reads big-endian by default, so every short and int below is taken most
            // significant byte first.
            byteBuffer = ByteBuffer.wrap(binaryByteArray);
            String errorMsg;
            String sourceId;
            byte messageType = byteBuffer.get();
            if (messageType == 0x00) {
                // messageType:0，解析错误消息.
                if (byteBuffer.remaining() < 6) {
                    return;
                }
                int seq = byteBuffer.getInt();

                short sourceIdLength = byteBuffer.getShort();
                if (sourceIdLength > byteBuffer.remaining()) {
                    return;
                }
                if (sourceIdLength > 0) {
                    byte[] sourceIdBytes = new byte[sourceIdLength];
                    byteBuffer.get(sourceIdBytes);
                    sourceId = new String(sourceIdBytes, StandardCharsets.UTF_8);
                }
                if (byteBuffer.remaining() < 10) {
                    return;
                }
                byteBuffer.getLong();

                short errorMsgLength = byteBuffer.getShort();
                if (errorMsgLength > byteBuffer.remaining()) {
                    return;
                }
                if (errorMsgLength > 0) {
                    byte[] errorMsgBytes = new byte[errorMsgLength];
                    byteBuffer.get(errorMsgBytes);
                    errorMsg = new String(errorMsgBytes, StandardCharsets.UTF_8);
                }
                // The detail read drains the buffer, so parseBinaryHead below finds fewer than 12
                // bytes and returns; an error message never reaches the merge.
                int detailRemaining = byteBuffer.remaining();
                if (detailRemaining > 0) {
                    byte[] errorMsgDetailBytes = new byte[detailRemaining];
                    byteBuffer.get(errorMsgDetailBytes);
                }
                // 错误消息的内容不做处理。
            } else if (messageType == 0x01) {
                // Type 1 prefix: a short source-ID length followed by the ID; a negative or
                // oversized length drops the message. Any other type byte goes straight to the
                // packet header.
                if (byteBuffer.remaining() < 2) {
                    return;
                }
                short sourceIdLength = byteBuffer.getShort();
                if (sourceIdLength < 0 || sourceIdLength > byteBuffer.remaining()) {
                    return;
                }
                byte[] sourceIdBytes = new byte[sourceIdLength];
                byteBuffer.get(sourceIdBytes);
                sourceId = new String(sourceIdBytes);
                //当前包数据为二进制，在下方处理。
            }
            this.parseBinaryHead(byteBuffer);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    private void parseBinaryHead(ByteBuffer byteBuffer) {
        // The header is 12 bytes: type byte, pack number byte, short pack ID, int device ID and
        // int payload length. Example: 20 bytes remaining leave an 8-byte payload, which must
        // match the declared length.
        if (byteBuffer.remaining() < 12) {
            return;
        }
        byte packType = byteBuffer.get();
        byte packNO = byteBuffer.get();
        short packID = byteBuffer.getShort();
        int devId = byteBuffer.getInt();


        Log.e(TAG, "\u5f53\u524d\u5305\u8bbe\u5907ID\u4e0e\u5f53\u524d\u8d26\u53f7\u63a7\u5236\u7684\u8bbe\u5907ID\uff1a" + AppCache.devId + " : " + devId);
        // Packets from any device other than the one in AppCache are dropped before they touch the
        // sequence state.
        if (devId != AppCache.devId) {
            Log.e(TAG, "\u5f53\u524d\u5305\u8bbe\u5907ID\u4e0e\u5f53\u524d\u8d26\u53f7\u63a7\u5236\u7684\u8bbe\u5907ID\u4e0d\u4e00\u81f4\uff1a" + AppCache.devId + " : " + devId);
            return;
        }
        // 解析之前的二进制byte数组剩余内容长度（byte[]类型，数组开头的指定位置解析）
        int surplusContentByteLength = byteBuffer.getInt();

        // Slot 0 holds the content kind for packType 0 to 3, and slot 1 says whether this pack
        // ends the message; unmatched values stay OTHER.
        BinaryDataType[] dataType = new BinaryDataType[2];
        dataType[0] = BinaryDataType.OTHER;
        dataType[1] = BinaryDataType.OTHER;
        Log.e("BinaryBean: ", "packType= " + packType);
        Log.e("binary", "packNO= " + packNO);
        if (packType == 0x00) dataType[0] = BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA;
        if (packType == 0x01) dataType[0] = BinaryDataType.PACK_TYPE_MAP_DATA;
        if (packType == 0x02) dataType[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_EDIT;
        if (packType == 0x03) dataType[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_ALL;
        if (packNO == 0x00) dataType[1] = BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED;
        // packNO is a signed byte, so values 0x80 to 0xFF are negative and leave slot 1 as OTHER;
        // mergerBinaryPack ignores such packs as well.
        if (packNO > 0x00) dataType[1] = BinaryDataType.PACK_DATA_TRANSMISSION_ING;

        byte[] dataCollect = new byte[byteBuffer.remaining()];
        byteBuffer.get(dataCollect);


        // A length mismatch discards only this pack; the sequence state is left unchanged.
        if (dataCollect.length == surplusContentByteLength) {
            mergerBinaryPack(dataType, packNO, packID, dataCollect, surplusContentByteLength);
        } else {
            Log.e(TAG, "\u5f53\u524d\u5305\u5269\u4f59\u5185\u5bb9\u957f\u5ea6\u4e0e\u5b9e\u9645\u5269\u4f59\u5185\u5bb9\u957f\u5ea6\u4e0d\u4e00\u81f4\uff1a" + dataCollect.length + " : " + surplusContentByteLength);
        }

    }

    /**
     * 按包NO和包ID合并分包，收到最后一包（包NO为0）后回调完整数据
     */
    private void mergerBinaryPack(BinaryDataType[] binaryDataType, int pack_No, int pack_ID, byte[] currentContentByteArray, int surplusContentByteLength) {
        // Pack 1 always starts a fresh message, replacing any partial content and clearing a
        // broken mark.
        if (pack_No == 0x01) {
            this.currentPackNO = pack_No;
            this.currentPackID = pack_ID;
            this.bytesContent = currentContentByteArray;
        } else if (pack_No > 0x01) {
            // Only the direct successor within the same message is appended. Example: for ID 7,
            // packs 1 and 2 are accepted; a pack 4 after 2, or a pack 3 with ID 8, breaks the
            // sequence.
            if ((pack_No - this.currentPackNO) == 1 && this.currentPackID == pack_ID) {
                this.currentPackNO = pack_No;
                this.bytesContent = byteMerger(this.bytesContent, currentContentByteArray);
            } else {
                // 包不连续，不处理，内存置空
                this.bytesContent = null;
                // Marks the sequence as broken, so later packs of it are neither merged nor
                // delivered.
                this.currentPackNO = -2;
            }
        } else if ((pack_No == 0x00 && this.currentPackID == pack_ID) || (pack_No == 0x00 && this.currentPackID == 0x00)) {
            // A final pack (number 0) is taken if its ID matches the open message or if no message
            // is open, so a single-pack message works alone. A final pack with a different ID
            // during an open message is ignored.
            boolean broken = this.currentPackNO == -2;
            this.currentPackID = 0x00;
            // Reset before any early return, so the next message starts clean whether or not this
            // one is delivered.
            this.currentPackNO = -1;
            if (broken) {
                this.bytesContent = null;
                return;
            }
            if (this.bytesContent == null) {
                this.bytesContent = currentContentByteArray;
            } else {
                this.bytesContent = byteMerger(this.bytesContent, currentContentByteArray);
            }

            // The stored length is the final pack's declared length, not the merged total.
            // Example: ID 7 packs 1, 2 and 0 of 100, 100 and 40 bytes deliver 240 bytes with
            // length 40.
            binaryBean = new BinaryBean(binaryDataType, pack_ID, surplusContentByteLength, this.bytesContent);
            if (parseBinaryDataListener != null) {
                parseBinaryDataListener.onBinaryTransmissionCompleted(binaryBean);
            }
            // Cleared after the callback, which runs while the write lock is still held.
            this.bytesContent = null;
        }
    }

    /**
     * 双字节数组组合一起
     *
     * @param byteFirst  数组1
     * @param byteSecond 数组2
     * @return 组合新数组
     */
    private byte[] byteMerger(byte[] byteFirst, byte[] byteSecond) {
        // Example: {1, 2} followed by {3} gives {1, 2, 3}.
        byte[] byteResult = new byte[byteFirst.length + byteSecond.length];
        System.arraycopy(byteFirst, 0, byteResult, 0, byteFirst.length);
        System.arraycopy(byteSecond, 0, byteResult, byteFirst.length, byteSecond.length);
        return byteResult;
    }


    /**
     * mapParseCommon解析监听器
     */
    public void setParseBinaryDataListener(ParseBinaryDataListener parseBinaryDataListener) {
        this.parseBinaryDataListener = parseBinaryDataListener;
    }


}
