package cn.braretra.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

	@Test
	public void serverReplyIsUnpackedFromItsLatin1Text() throws Exception {
		String rows = "tabid,status\n1,FREE";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(bos)) {
			out.write(rows.getBytes(StandardCharsets.UTF_8));
		}
		String wire = new String(bos.toByteArray(), StandardCharsets.ISO_8859_1);
		assertEquals(rows, new String(Codec.inflate(Codec.stringToBytes(wire)), StandardCharsets.UTF_8));
	}
}
