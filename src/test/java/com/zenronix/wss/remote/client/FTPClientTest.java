package com.zenronix.wss.remote.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FileTransferClient;
import com.zenronix.wss.util.RegexUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FTPClient mirrors each operation onto two bases of an Apache FtpServer on 127.0.0.1 and the
 * test reads the result on disk.
 */
public class FTPClientTest {

	/**
	 * TemporaryFolder makes a new directory before each test and deletes it afterwards, so every
	 * test starts with an empty server root.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Fixed bytes uploaded through the stream calls and compared with assertArrayEquals.
	 */
	private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
	private FtpServer server;
	private int port;
	/**
	 * FTP home directory of the user; each base such as /a is a folder under it.
	 */
	private File root;
	/**
	 * Local folder local/site/news; the tests expect a file here to arrive at site/news under each
	 * base when /site is passed.
	 */
	private File site;

	@Before
	public void startServer() throws Exception {
		root = tmp.newFolder("ftproot");
		site = tmp.newFolder("local", "site", "news");
		// Port 0 lets the system pick a free port; the socket is closed at once so the FTP
		// listener can bind that port.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		// The single user wss gets root as home and write permission, which uploading, renaming
		// and deleting all need.
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("wss");
		user.setPassword("secret");
		user.setHomeDirectory(root.getPath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		// start() binds the listener; stopServer stops it after each test, releasing the port.
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Sets host, port and the credentials of the user created above; it does not connect.
	 */
	private FileTransferClient client(FileTransferClient ftp, int port) {
		ftp.setRemoteHost("127.0.0.1");
		ftp.setRemotePort(port);
		ftp.setUserName("wss");
		ftp.setPassword("secret");
		return ftp;
	}

	/**
	 * LinkedHashMap keeps insertion order, the order the delete test reads status lines in: the
	 * closed-port entry, when requested, first, then base a, then base b.
	 */
	private FTPClient ftpClient(boolean withDownServer) throws Exception {
		Map<String, FileTransferClient> ftps = new LinkedHashMap<String, FileTransferClient>();
		if (withDownServer) {
			// A port found free and then closed, so connecting to it is refused and this entry
			// behaves like a server that is down.
			ServerSocket s = new ServerSocket(0);
			s.close();
			ftps.put("down@/a", client(new FileTransferClient(), s.getLocalPort()));
		}
		ftps.put("one@/a", client(new FileTransferClient(), port));
		ftps.put("two@/b", client(new FileTransferClient(), port));
		RegexUtil regex = new RegexUtil();
		// The affix pattern matches names ending in .txt or .png, the only suffixes these tests
		// transfer.
		regex.setAffix("\\.(txt|png)$");
		FTPClient client = new FTPClient();
		client.setFtps(ftps);
		client.setRegex(regex);
		// Binary transfer mode is switched on; the byte-for-byte checks on PNG need the bytes to
		// arrive unchanged.
		client.setBinaryTran(true);
		return client;
	}

	/**
	 * Writes UTF-8 text into the local news folder and returns the file, whose path is passed to
	 * ftpFiles.
	 */
	private File local(String name, String text) throws Exception {
		File f = new File(site, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/**
	 * Reads a file under the server root as UTF-8 for comparison with what local() wrote.
	 */
	private String remote(String path) throws Exception {
		return new String(Files.readAllBytes(new File(root, path).toPath()), "UTF-8");
	}

	@Test
	public void newFileIsUploadedWithItsFoldersToEveryServer() throws Exception {
		// No old name, file flag false and new flag true; the returned path is the one under the
		// last base, /b.
		String remoteFile = ftpClient(false).ftpFiles("/site", null, local("page.txt", "新闻").getPath(), false, true);
		assertEquals("/b/site/news/page.txt", remoteFile);
		assertEquals("新闻", remote("a/site/news/page.txt"));
		assertEquals("新闻", remote("b/site/news/page.txt"));
		// One status line per server, both ending with the upload-success text.
		List<String> state = FTPClient.getFtpState().get();
		assertEquals(2, state.size());
		assertTrue(state.toString(), state.get(0).endsWith("上传文件成功!") && state.get(1).endsWith("上传文件成功!"));
	}

	@Test
	public void changedFileRenamesTheOldRemoteFileThenOverwritesIt() throws Exception {
		// Both bases already hold site/news/old.txt, the remote file named as the old name below.
		for (String b : new String[] {"a", "b"}) {
			new File(root, b + "/site/news").mkdirs();
			Files.write(new File(root, b + "/site/news/old.txt").toPath(), "old".getBytes());
		}
		ftpClient(false).ftpFiles("/site", "old.txt", local("page.txt", "new").getPath(), false, false);
		// old.txt must be gone from base a, and page.txt must hold the new text on both bases.
		assertFalse(new File(root, "a/site/news/old.txt").exists());
		assertEquals("new", remote("a/site/news/page.txt"));
		assertEquals("new", remote("b/site/news/page.txt"));
	}

	@Test
	public void foldersAreCreatedAndRenamed() throws Exception {
		new File(root, "a/site/old").mkdirs();
		new File(root, "b/site/old").mkdirs();
		FTPClient client = ftpClient(false);
		// Folder flag true with old name old: site/old is expected to be renamed so that site/news
		// exists on both bases.
		client.ftpFiles("/site", "old", site.getPath(), true, false);
		assertTrue(new File(root, "a/site/news").isDirectory());
		assertFalse(new File(root, "b/site/old").exists());
		// A new folder below news is created remotely, and the returned path ends with its place
		// under /site.
		assertTrue(client.ftpFiles("/site", null, new File(site, "2024").getPath(), true, true).endsWith("/site/news/2024"));
		assertTrue(new File(root, "b/site/news/2024").isDirectory());
	}

	@Test
	public void deleteRemovesFileAndFolderAndReportsTheServerThatIsDown() throws Exception {
		// Only base a holds the file and folder; base b has nothing to delete.
		new File(root, "a/site/news/old").mkdirs();
		Files.write(new File(root, "a/site/news/page.txt").toPath(), "x".getBytes());
		FTPClient client = ftpClient(true);
		// deleteFtpFile still returns true although the first entry could not connect.
		assertTrue(client.deleteFtpFile(new File(site, "page.txt").getPath(), false, "/site"));
		List<String> state = FTPClient.getFtpState().get();
		// The first status line, for the closed port, reports failure and the second, for base a,
		// success, so one server being down does not stop the others.
		assertTrue(state.toString(), state.get(0).endsWith("执行删除失败!") && state.get(1).endsWith("执行删除成功!"));
		assertFalse(new File(root, "a/site/news/page.txt").exists());
		// With the folder flag true the remote directory site/news/old is deleted.
		assertTrue(client.deleteFtpFile(new File(site, "old").getPath(), true, "/site"));
		assertFalse(new File(root, "a/site/news/old").exists());
	}

	@Test
	public void streamIsStoredUnderTheBaseAndTheFileNameReturned() throws Exception {
		// The stream call takes a remote path instead of a local file and returns only the file
		// name; the bytes must land at site/img under both bases.
		String name = ftpClient(false).ftpFiles("/site", "/site/img/logo.png", new ByteArrayInputStream(PNG));
		assertEquals("logo.png", name);
		assertArrayEquals(PNG, Files.readAllBytes(new File(root, "a/site/img/logo.png").toPath()));
		assertArrayEquals(PNG, Files.readAllBytes(new File(root, "b/site/img/logo.png").toPath()));
	}

	@Test
	public void streamInPiecesGoesUnderTheVirtualPathPastADownServerAndAFailedStoreIsNoSuccess() throws Exception {
		// SequenceInputStream returns the bytes in two reads of three and four, so the upload must
		// keep reading until the end of the stream.
		InputStream pieces = new SequenceInputStream(new ByteArrayInputStream(PNG, 0, 3), new ByteArrayInputStream(PNG, 3, 4));
		// The leading /upload of the path is expected to be dropped, and the closed port listed
		// first must not stop the upload to the other bases.
		assertEquals("logo.png", ftpClient(true).ftpFiles("/site", "/upload/site/img/logo.png", pieces));
		assertArrayEquals(PNG, Files.readAllBytes(new File(root, "a/site/img/logo.png").toPath()));
		assertArrayEquals(PNG, Files.readAllBytes(new File(root, "b/site/img/logo.png").toPath()));
		// Directories named dir.png already occupy the target paths, so the store fails and the
		// call is expected to return an empty string instead of the name.
		new File(root, "a/site/img/dir.png").mkdirs();
		new File(root, "b/site/img/dir.png").mkdirs();
		assertEquals("", ftpClient(false).ftpFiles("/site", "/site/img/dir.png", new ByteArrayInputStream(PNG)));
	}

	@Test
	public void aFailedAttemptIsRetried() throws Exception {
		// An anonymous FileTransferClient whose first connect() throws IOException; later calls
		// connect normally.
		FileTransferClient once = client(new FileTransferClient() {
			private boolean failed;

			public void connect() throws FTPException, IOException {
				if (!failed) {
					failed = true;
					throw new IOException("connection reset");
				}
				super.connect();
			}
		}, port);
		FTPClient client = ftpClient(false);
		client.setFtps(Collections.singletonMap("one@/a", once));
		// One retry is enough to get past the single failure; the returned path under /a shows the
		// upload then succeeded.
		client.setRetryTimes(1);
		assertEquals("/a/site/news/page.txt", client.ftpFiles("/site", null, local("page.txt", "x").getPath(), false, true));
	}

	/**
	 * The timeout turns a hang, such as two threads blocking each other on the shared client, into
	 * a failure.
	 */
	@Test(timeout = 60000)
	public void twoThreadsUploadThroughOneClient() throws Exception {
		final FTPClient client = ftpClient(false);
		// Both threads add to this list, so it is synchronized.
		final List<String> failures = Collections.synchronizedList(new ArrayList<String>());
		Thread[] threads = new Thread[2];
		for (int t = 0; t < threads.length; t++) {
			// Each thread writes its own local file and uploads it ten times through the one
			// shared FTPClient, reading back its status lines after every call.
			final File file = local("page" + t + ".txt", "text " + t);
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 10; i++) {
						client.ftpFiles("/site", null, file.getPath(), false, true);
						for (String line : FTPClient.getFtpState().get()) {
							if (!line.endsWith("上传文件成功!")) {
								failures.add(line);
							}
						}
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		// Any status line either thread read that did not report upload success would appear here.
		assertEquals(Collections.emptyList(), failures);
	}
}
