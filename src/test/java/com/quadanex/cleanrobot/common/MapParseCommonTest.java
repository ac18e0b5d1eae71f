/*
 * Builds binary frames by hand with pack and feeds them to the MapParseCommon singleton, recording
 * each message its listener reports as complete. One test sends a three-pack message and checks
 * that the payloads are joined in send order and typed as map data. The other checks that a pack
 * for another device id, and a message whose packs arrive out of order, report nothing.
 */
package com.quadanex.cleanrobot.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.model.bean.device.BinaryBean;
import com.quadanex.cleanrobot.model.bean.device.BinaryDataType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Binary map messages split into packs and put back together.
 */
@RunWith(RobolectricTestRunner.class)
public class MapParseCommonTest {

    private final List<BinaryBean> completed = new ArrayList<>();

    /** A frame with a source id (message type 1) and the 12-byte pack header. */
    private static byte[] pack(int packType, int packNO, int packID, int devId, byte[] payload) {
        byte[] source = "cloud".getBytes();
        // ByteBuffer is big-endian by default, so short and int fields go out high byte first;
        // after the type byte, source length and source come pack type, pack number, pack id (2
        // bytes), device id (4) and payload length (4), then the payload. With "cloud" and 3
        // payload bytes the frame is 1 + 2 + 5 + 12 + 3 = 23 bytes.
        return ByteBuffer.allocate(1 + 2 + source.length + 12 + payload.length)
                .put((byte) 0x01).putShort((short) source.length).put(source)
                .put((byte) packType).put((byte) packNO).putShort((short) packID)
                .putInt(devId).putInt(payload.length).put(payload)
                .array();
    }

    private MapParseCommon parser() {
        // Sets the current robot to 7, so packs stamped with device 7 are accepted and device 8 is
        // not.
        AppCache.devId = 7;
        MapParseCommon parser = MapParseCommon.getInstance();
        parser.setParseBinaryDataListener(new ParseBinaryDataListener() {
            @Override
            public void onBinaryTransmissionCompleted(BinaryBean binaryBean) {
                completed.add(binaryBean);
            }

            @Override
            public void showBinaryLog(String binaryLog) {
            }
        });
        return parser;
    }

    @Test
    public void multiPackMessageIsReassembledInOrder() {
        MapParseCommon parser = parser();
        // Pack numbers run 1, 2 and then 0 for the last pack; only the 0 pack completes the
        // message, which joins payloads in arrival order to give 1 through 6.
        parser.filterMessageToContent(7, pack(1, 1, 42, 7, new byte[]{1, 2, 3}));
        parser.filterMessageToContent(7, pack(1, 2, 42, 7, new byte[]{4, 5}));
        parser.filterMessageToContent(7, pack(1, 0, 42, 7, new byte[]{6}));

        assertEquals(1, completed.size());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, completed.get(0).getContent());
        assertEquals(BinaryDataType.PACK_TYPE_MAP_DATA, completed.get(0).getBinaryDataTypes()[0]);
    }

    @Test
    public void packsOfAnotherRobotOrOutOfOrderAreDropped() {
        MapParseCommon parser = parser();
        // A lone pack numbered 0 would otherwise be a complete message, but its device id 8
        // differs from 7.
        parser.filterMessageToContent(7, pack(1, 0, 0, 8, new byte[]{9}));
        assertEquals(0, completed.size());

        parser.filterMessageToContent(7, pack(1, 1, 43, 7, new byte[]{1}));
        // Pack 3 comes before pack 2, so message 43 never completes, not even when its 0 pack
        // arrives.
        parser.filterMessageToContent(7, pack(1, 3, 43, 7, new byte[]{3}));
        parser.filterMessageToContent(7, pack(1, 2, 43, 7, new byte[]{2}));
        parser.filterMessageToContent(7, pack(1, 0, 43, 7, new byte[]{0}));
        assertEquals(0, completed.size());
    }
}
