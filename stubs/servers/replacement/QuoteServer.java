package replacement;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.HsMessageException;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSdkMessage;
import com.wellebex.message.ZlibUtils;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.template.TemplateParser;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the H5 quote server that the app's HsH5Session connects to over TCP ("2014" frames, templated
 * binary bodies). It runs on 127.0.0.1 and speaks the protocol with the app's own codec (HSMessageFoctory,
 * TemplateParser, HsCommMessage) and the template the app ships, src/main/assets/www/h5_protocol_template.xml,
 * which it serves at template sync (1006). It answers login (1001, with an auth_string), logout (1002),
 * heartbeat (1003) and change user info / register (1007), and the quote functions of {@link QuoteData} from
 * stubs/servers/replacement/quote_data.json. Each answer echoes the request's header tag 7, by which the client
 * matches it to its request.
 * More functions: put a Handler under their function id in {@link #handlers} (and their records in the template);
 * pushes (packettype 4): {@link #createMessage}(3, funcId, 4), fill it, {@link #push}.
 */
public class QuoteServer extends HSMessageFoctory implements Closeable {
	public static final String TEMPLATE = "src/main/assets/www/h5_protocol_template.xml";
	public static final int ERROR_NO_TAG = HsCommMessage.ERROR_NO_TAG;
	public static final int ERROR_INFO_TAG = HsCommMessage.ERROR_INFO_TAG;

	/** Answers one function. */
	public interface Handler {
		/**
		 * Fills the answer (packettype 1, header tags 7 and 8 already set) from the request.
		 * @return false to leave the request unanswered (or answer it later with client.send)
		 */
		boolean handle(HsCommMessage request, HsCommMessage answer, Client client) throws IOException;
	}

	/** function id -> handler */
	public final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
	/** function ids of the requests received, in order */
	public final List<Integer> received = Collections.synchronizedList(new ArrayList<Integer>());
	/** users (user name or auth id) whose auth_string grants Level-2 (XSHGL2) */
	public final Set<String> level2Users = ConcurrentHashMap.newKeySet();
	/** registered user name -> password */
	public final Map<String, String> users = new ConcurrentHashMap<>();
	public final List<Client> clients = new CopyOnWriteArrayList<>();
	/** the market data and quote functions (null without the data file) */
	public final QuoteData data;

	private final byte[] mTemplate;
	private final File mTemplateFile;
	private final ServerSocket mServer;

	public QuoteServer(int port) throws IOException {
		this(port, new File(TEMPLATE));
	}

	public QuoteServer(int port, File templateXml) throws IOException {
		mTemplate = ZlibUtils.compress(Files.readAllBytes(templateXml.toPath()));
		mTemplateFile = File.createTempFile("h5_protocol_template", ".zlib");
		mTemplateFile.deleteOnExit();
		Files.write(mTemplateFile.toPath(), mTemplate);
		handlers.put(1006, (request, answer, client) -> {
			answer.getBodyRecord().setFieldValue(1111, mTemplate);
			return true;
		});
		handlers.put(1001, this::login);
		handlers.put(1002, (request, answer, client) -> {
			client.user = null;
			client.sessionId = null;
			return true;
		});
		handlers.put(1003, (request, answer, client) -> true);
		handlers.put(1007, this::changeUserInfo);
		data = new File(QuoteData.DATA).exists() ? new QuoteData(new File(QuoteData.DATA)) : null;
		if (data != null) {
			data.serve(this);
		}
		mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::accept, "QuoteServer");
		accept.setDaemon(true);
		accept.start();
	}

	@Override
	public void init() {
		mBizs = new TemplateParser(mTemplateFile.getPath()).getBizs();
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	/** Sets the error number and text of an answer (the client then reports MSG_PARSE_FAIL). */
	public static void error(HsCommMessage answer, int errorNo, String info) {
		answer.getBodyRecord().setFieldValue(ERROR_NO_TAG, errorNo);
		answer.getBodyRecord().setFieldValue(ERROR_INFO_TAG, info);
	}

	/** Sends a message (e.g. a packettype 4 push) to every connected client. */
	public void push(HsCommMessage msg) throws IOException {
		for (Client client : clients) {
			client.send(msg);
		}
	}

	private boolean login(HsCommMessage request, HsCommMessage answer, Client client) {
		HsCommRecord body = request.getBodyRecord();
		String name = body.getStringValue(1103);
		String authId = body.getStringValue(1105);
		if (name != null && !String.valueOf(body.getStringValue(1104)).equals(users.get(name))) {
			error(answer, 1, "user name or password error");
			return true;
		}
		client.user = name != null ? name : authId != null ? authId : "";
		client.sessionId = UUID.randomUUID().toString().getBytes();
		answer.getHeaderRecord().setFieldValue(8, client.sessionId);
		String level = level2Users.contains(client.user) ? "XSHGL2" : "XSHGL1";
		answer.getBodyRecord().setFieldValue(1095, "{\"user\":\"" + client.user + "\",\"level\":\"" + level + "\"}");
		return true;
	}

	private boolean changeUserInfo(HsCommMessage request, HsCommMessage answer, Client client) {
		HsCommRecord body = request.getBodyRecord();
		String name = body.getStringValue(1103);
		if (name != null) {
			users.put(name, String.valueOf(body.getStringValue(1104)));
		}
		HsFieldItem grp = body.getItemByFieldId(1108);
		if (grp instanceof HsCommSequenceItem) {
			HsCommSequenceItem sequence = (HsCommSequenceItem) grp;
			for (int i = 0; i < sequence.getRecordCount(); i++) {
				HsCommRecord record = sequence.getRecord(i);
				String value = record.getStringValue(1110);
				if (value == null) {
					client.info.remove(record.getStringValue(1109));
				} else {
					client.info.put(record.getStringValue(1109), value);
				}
			}
		}
		if (!client.info.isEmpty()) {
			HsCommSequenceItem answerGrp = answer.getBodyRecord().newSequenceField(1108);
			for (Map.Entry<String, String> entry : client.info.entrySet()) {
				HsCommRecord record = answerGrp.newRecord();
				record.setFieldValue(1109, entry.getKey());
				record.setFieldValue(1110, entry.getValue());
			}
		}
		return true;
	}

	private void accept() {
		try {
			while (true) {
				Client client = new Client(mServer.accept());
				clients.add(client);
				Thread reader = new Thread(client, "QuoteServer client");
				reader.setDaemon(true);
				reader.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	@Override
	public void close() throws IOException {
		mServer.close();
		for (Client client : clients) {
			client.socket.close();
		}
		mTemplateFile.delete();
	}

	/** One connection: its logged-in user, server session id and user info. */
	public class Client implements Runnable {
		public final Socket socket;
		public String user;
		public byte[] sessionId;
		public final Map<String, String> info = new LinkedHashMap<>();
		private final OutputStream mOut;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			mOut = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] headerBytes = new byte[15];
				while (true) {
					in.readFully(headerBytes);
					HsProtoHeader header = new HsProtoHeader(headerBytes);
					byte[] body = new byte[header.getBodyLength()];
					in.readFully(body);
					if (header.getProtoFlag() == HsSdkMessage.SDK_MSG) {
						handle(new HsCommMessage(body, QuoteServer.this));
					}
				}
			} catch (IOException | HsMessageException e) {
				// connection closed
			} finally {
				clients.remove(this);
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}

		private void handle(HsCommMessage request) throws IOException {
			int funcId = request.getFuncId();
			received.add(funcId);
			Handler handler = handlers.get(funcId);
			if (handler == null) {
				System.out.println("QuoteServer: no handler for function " + funcId);
				return;
			}
			HsCommMessage answer = createMessage(request.getBizId(), funcId, 1);
			answer.getHeaderRecord().setFieldValue(7, request.getHeaderRecord().getRawdataValue(7));
			answer.getHeaderRecord().setFieldValue(8, sessionId);
			if (handler.handle(request, answer, this)) {
				send(answer);
			}
		}

		/** Writes one 'M' frame. */
		public synchronized void send(HsCommMessage msg) throws IOException {
			byte[] body = msg.serialize();
			HsProtoHeader header = new HsProtoHeader();
			header.setProtoFlag(HsSdkMessage.SDK_MSG);
			header.setmBodyLength(body.length);
			header.setMessageAttr((short) 1);
			header.setMessageId(msg.getFuncId());
			mOut.write(header.serialize());
			mOut.write(body);
			mOut.flush();
		}
	}
}
