// 调用方示例: 为外接系统"1"生成密钥对, 加密会话密钥, 用RefbdcUtil还原后加解密报文
import java.io.File;
import java.nio.file.Files;

import com.zentadex.security.OpensslUtil;
import com.zentadex.util.RefbdcUtil;

public class SessionKeyExample {
	public static void main(String[] args) throws Exception {
		// The key pair for system "1" is written under this temporary directory and read back from
		// its "1" subdirectory below.
		File certDir = Files.createTempDirectory("cert").toFile();
		OpensslUtil ssl = new OpensslUtil(certDir);
		ssl.createRsaKeyPair("1");

		String encKey = ssl.encSessionKey("1", OpensslUtil.randomSessionKey());
		System.out.println("encrypted session key: " + encKey);

		// The certificate path must be the subdirectory named by the id given to createRsaKeyPair.
		byte[] key = RefbdcUtil.decryptSessionKey(new File(certDir, "1").getAbsolutePath(), encKey);
		byte[] msg = RefbdcUtil.encryptMsg("hello BANK".getBytes("UTF-8"), key);
		// UTF-8 is used on both sides so the text comes back unchanged.
		System.out.println("message back: " + new String(RefbdcUtil.decryptMsg(msg, key), "UTF-8"));
	}
}
