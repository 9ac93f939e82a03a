/*
 * Sends HTTP POST requests through HttpURLConnection in three shapes: a multipart/form-data body
 * with form fields and one file, a raw string body, and a key=value&... body built from a map. The
 * string and map variants pass their text through the injected Encrypt before writing it. Every
 * variant reads the reply through getResult, which joins the lines, drops the final line break and
 * calls decrypt on the same Encrypt. Timeouts, request content type and charset are per-instance
 * settings. The multipart boundary is kept per thread: it is set at the start of each multipart
 * post and cleared at its end, and getBoundaryMessage reads it in between.
 */
package com.zenronix.wss.remote.client;

import com.zenronix.wss.security.Encrypt;
import com.zenronix.wss.security.MD5;
import com.zenronix.wss.util.NullUtil;
import com.zenronix.wss.util.RandomUtil;
import com.zenronix.wss.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpRequestClient {

	private static final Log log = LogFactory.getLog(HttpRequestClient.class);
	
	/**
	 * Connect timeout in milliseconds, passed to setConnectTimeout on every post.
	 */
	private int connectTime = 3000;
	/**
	 * Read timeout in milliseconds; it also bounds each wait while getResult reads the reply.
	 */
	private int readTime = 30000;
	/**
	 * Content-Type header for the string and map posts only; the multipart post sets its own
	 * multipart/form-data type.
	 */
	private String requestContentType = "application/octet-stream";
	/**
	 * Must be set before any post, including the multipart one, because getResult always calls
	 * decrypt on it.
	 */
	private Encrypt encrypt;
	
	/**
	 * Charset for the request body in every variant, and for reading the reply in the multipart
	 * and two-argument posts.
	 */
	private String encode = "UTF-8";
	
	/**
	 * Static, so all instances share one holder, but each thread sees only the boundary it set
	 * itself.
	 */
	private static final ThreadLocal<String> boundary = new ThreadLocal<String>(); 
	private String crlf = "\r\n";
	
	/**
	 * 创建一个boundary
	 */
	private void createBoundary() {
		// Each multipart post gets a fresh marker: a run of dashes followed by the MD5 helper's
		// output for a random 3-character string.
		boundary.set("---------------------------" + MD5.md5for16(RandomUtil.getRandomString(3)));
		if(log.isDebugEnabled()){
		   log.debug("当前的boundary为："+getBoundary());
		}
	}
	
	/**
	 * Returns null on this thread outside a multipart doPost, because that method clears the value
	 * when it finishes.
	 */
	public String getBoundary(){
		return boundary.get();
	}
	
	public String getRequestContentType() {
		return requestContentType;
	}
	
	public void setRequestContentType(String requestContentType) {
		this.requestContentType = requestContentType;
	}
	
	public int getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(int connectTime) {
		this.connectTime = connectTime;
	}

	public int getReadTime() {
		return readTime;
	}

	public void setReadTime(int readTime) {
		this.readTime = readTime;
	}

	public Encrypt getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(Encrypt encrypt) {
		this.encrypt = encrypt;
	}
	
	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	/**
	 * Sends params and one file as a multipart body. Errors while building or writing the body are
	 * logged and thrown to the caller.
	 */
	public String doPost(String reqUrl, Map<String, String> param, String fileField, String fileName, String fileType, byte[] fileData) throws Exception{
		
		// The whole body is built in memory first, so its exact size is known for Content-Length
		// before the connection is opened.
		HttpURLConnection url_con = null;
        String responseContent = null;
        BufferedReader reader = null;
        OutputStream outPut = null;
        try {
        	// Must run before getBoundaryMessage and the closing delimiter, since both read the
        	// thread-local boundary.
        	createBoundary();
        	String boundaryMessage = getBoundaryMessage(param, fileField, fileName, fileType);
            // For boundary B this is "\r\nB" framed as "\r\n--B--\r\n"; the leading CRLF ends the
            // file part's data.
            String endBoundary = crlf+"--"+ getBoundary() + "--"+ crlf;
            
    		ByteArrayOutputStream data = new ByteArrayOutputStream();
    		// Field values and file names are written in the encode charset.
    		data.write(boundaryMessage.getBytes(getEncode()));
    		// File bytes go in unchanged between the part headers and the closing delimiter; a
    		// null array throws here and is logged and rethrown.
    		data.write(fileData);
    		data.write(endBoundary.getBytes(getEncode()));
    		
    		// toString decodes the bytes with the platform default charset, so binary file content
    		// shows up garbled in this log.
    		if(log.isDebugEnabled()){
    				log.debug("post数据："+data.toString());
    		}
    		
            URL url = new URL(reqUrl);
            url_con = (HttpURLConnection) url.openConnection();
            
            url_con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+getBoundary());
            url_con.setRequestProperty("Content-Length", String.valueOf(data.size()));
            
            url_con.setRequestMethod("POST");
            url_con.setConnectTimeout(getConnectTime());
            url_con.setReadTimeout(getReadTime());
            
            url_con.setDoInput(true);
            url_con.setDoOutput(true);
            
            // Getting the output stream opens the connection; a connect failure is logged and
            // rethrown from here.
            outPut = url_con.getOutputStream();
            outPut.write(data.toByteArray());
            outPut.flush();
		} catch (Exception e) {
			log.error(e);
			throw e;
		}finally{
			if(outPut!=null){
				try {
					outPut.close();
					outPut = null;
				} catch (IOException e) {
					log.error(e);
				}
			}
			
			// Clearing in finally means a failed post cannot leave a stale boundary for the
			// thread's next call.
			boundary.set(null);
		}

		// Runs only if writing succeeded; the reply is decoded with the instance charset, since
		// this overload takes none.
		responseContent = getResult(encode, url_con, responseContent, reader);
        
		return responseContent;
	}

	/**
	 * Builds everything that precedes the file bytes. For param {a=1}, boundary B, field f, name
	 * x.txt and type text/plain the result is "--B\r\nContent-Disposition: form-data;
	 * name=\"a\"\r\n\r\n1\r\n--B\r\nContent-Disposition: form-data; name=\"f\";
	 * filename=\"x.txt\"\r\nContent-Type: text/plain\r\n\r\n". Fields appear in the map's
	 * iteration order, and a null value is appended as the text "null".
	 */
	private String getBoundaryMessage(Map<String, String> param,
			String fileField, String fileName, String fileType) {
		StringBuffer res = new StringBuffer();
		
        if(param!=null){
        	Set<Map.Entry<String, String>> s = param.entrySet();
        	Iterator<Map.Entry<String, String>> it = s.iterator();
        	while(it.hasNext()){
        		Map.Entry<String, String> entry = it.next();
        		String key = entry.getKey();
        		String value = entry.getValue();
        		
        		res.append("--").append(getBoundary()).append(crlf);
                res.append("Content-Disposition: form-data; name=\"");
                res.append(key).append("\"").append(crlf);
                res.append(crlf).append(value).append(crlf);
        	}
        }

		res.append("--").append(getBoundary()).append(crlf);
		res.append("Content-Disposition: form-data; name=\"");
		res.append(fileField).append("\"; filename=\"").append(fileName)
				.append("\"").append(crlf);
		res.append("Content-Type: ").append(fileType).append(crlf)
				.append(crlf);
		return res.toString();
	}

	/**
	 * Uses the instance charset to decode the reply.
	 */
	public String doPost(String reqUrl, String param) throws Exception {
		return doPost(reqUrl, param, getEncode());
	}
	
	/**
	 * The encode argument only affects how the reply is decoded; the request body is always
	 * written with getEncode().
	 */
	public String doPost(String reqUrl, String param, String encode) throws Exception {
        HttpURLConnection url_con = null;
        String responseContent = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(reqUrl);
            url_con = (HttpURLConnection) url.openConnection();
            
            // requestContentType is sent as given; the encrypted text is written without further
            // encoding.
            url_con.setRequestProperty("Content-Type", getRequestContentType());
            
            url_con.setRequestMethod("POST");
            url_con.setConnectTimeout(getConnectTime());
            url_con.setReadTimeout(getReadTime());
            
            url_con.setDoInput(true);
            url_con.setDoOutput(true);

            writer = new BufferedWriter(new OutputStreamWriter(url_con.getOutputStream(), getEncode()));
            String text = param;
            
            if(log.isDebugEnabled()){
           		log.debug("post数据："+text);
            }
            
            // The body is encrypted after the debug log, so the log shows plaintext. getEncrypt()
            // must be set or this throws, and the exception is logged and thrown.
            text = getEncrypt().encrypt(text);
            
            writer.write(text);
            writer.flush();

        } catch (Exception e) {
        	log.error(e);
        	throw e;
        }finally{
        	if(writer!=null){
        		try {
					writer.close();
					writer = null;
				} catch (IOException e) {
					log.error(e);
				}
        	}
        }
        
        // The writer is already closed by this point, so getResult can read the reply from the
        // same connection.
        responseContent = getResult(encode, url_con,
				responseContent, reader);
        return responseContent;
	
	}

	/**
	 * Uses the instance charset to decode the reply.
	 */
	public String doPost(String reqUrl, Map param) throws Exception {
		return doPost(reqUrl, param, getEncode());
	}
	
	public String doPost(String reqUrl, Map param, String encode) throws Exception {
		
        HttpURLConnection url_con = null;
        String responseContent = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        try {
        	// The body text is built before the connection is opened.
        	StringBuffer params = extractiveParams(param);
        	
            URL url = new URL(reqUrl);
            url_con = (HttpURLConnection) url.openConnection();
            
            url_con.setRequestProperty("Content-Type", getRequestContentType());
            
            url_con.setRequestMethod("POST");
            url_con.setConnectTimeout(getConnectTime());
            url_con.setReadTimeout(getReadTime());
            
            url_con.setDoInput(true);
            url_con.setDoOutput(true);

            writer = new BufferedWriter(new OutputStreamWriter(url_con.getOutputStream(), getEncode()));
            String text = params.toString();
            
            if(log.isDebugEnabled()){
           		log.debug("post数据："+text);
            }
            
            // As in the string overload, the debug log above shows the plaintext and a missing
            // Encrypt throws.
            text = getEncrypt().encrypt(text);
            
            writer.write(text);
            writer.flush();

        } catch (Exception e) {
        	log.error(e);
        	throw e;
        }finally{
        	if(writer!=null){
        		try {
					writer.close();
					writer = null;
				} catch (IOException e) {
					log.error(e);
				}
        	}
        }
        
        responseContent = getResult(encode, url_con,
				responseContent, reader);
        return responseContent;
	}
	
	/**
	 * 读取响应内容，去掉末尾的换行后解密返回
	 */
	private String getResult(String encode, HttpURLConnection url_con,
			String responseContent, BufferedReader reader) throws Exception {
		// The reader argument always arrives as null and is replaced here; closing it and
		// disconnecting both happen in the finally block below.
		try{
			// For HTTP error statuses getInputStream throws IOException, which propagates to the
			// doPost caller after the finally block disconnects.
			reader = new BufferedReader(new InputStreamReader(url_con.getInputStream(), encode));
            String tempLine = reader.readLine();
            StringBuffer temp = new StringBuffer();
            // Each line is re-terminated with CRLF, so LF or CRLF endings from the server both
            // become CRLF.
            while (tempLine != null) {
                temp.append(tempLine);
                temp.append(crlf);
                tempLine = reader.readLine();
            }
            responseContent = temp.toString();
            
            if(!NullUtil.isNull(responseContent)){
            	if(log.isDebugEnabled()){
            		log.debug("返回数据："+responseContent);
            	}
            	
            	// Drops only the CRLF added after the last line. For example, the reply "a\nb\n"
            	// is read as "a\r\nb\r\n" and returned as "a\r\nb".
            	responseContent = responseContent.substring(0, responseContent.length() - crlf.length());
            	if(log.isDebugEnabled()){
            		log.debug("处理后的返回数据："+responseContent);
            	}
            }
            
            // Decrypt runs on every reply, whichever doPost variant made the request.
            responseContent = getEncrypt().decrypt(responseContent);
            
		}catch(Exception e){
			throw e;
		}finally{
			
			if (url_con != null) {
				url_con.disconnect();
				url_con = null;
			}

			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (IOException e) {
					log.error(e);
				}
			}
			
		}
		return responseContent;
	}
	
	/**
	 * 处理参数
	 * 
	 * @param param
	 * @return
	 */
	public StringBuffer extractiveParams(Map param) {
		// For a null or empty map the result is an empty buffer, so an empty string is encrypted
		// and sent.
		if (param == null || param.size() == 0) {
			return new StringBuffer("");
		}

		StringBuffer params = new StringBuffer();
		// Each entry is appended as key=value followed by "&", converted through
		// StringUtil.getString with no URL encoding. For example, {a=1, b=2} gives "a=1&b=2&"
		// before the trim below, in the map's iteration order.
		for (Iterator iter = param.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			params.append(StringUtil.getString(element.getKey()));
			params.append("=");
			params.append(StringUtil.getString(element.getValue()));
			params.append("&");
		}

		// Removes the trailing "&" left by the last entry.
		if (params.length() > 0) {
			params = params.deleteCharAt(params.length() - 1);
		}

		return params;
	}
	
	
	
}
