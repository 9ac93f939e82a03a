/*
 * Mirrors file work onto every FTP server in the injected ftps map: uploading a local file or
 * folder change, uploading an editor stream, and deleting a path. Each public method walks all
 * servers in turn and derives each remote path as that server's base path plus the part of the
 * local path from virtualPath on. It connects when needed, works under a per-thread retry budget
 * and disconnects in a finally block. A failure on one server is logged and the loop goes on. The
 * file upload and delete leave one status message per server in the thread-local ftpState list.
 */
package com.zenronix.wss.remote.client;

import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.FileTransferClient;
import com.enterprisedt.net.ftp.WriteMode;
import com.zenronix.wss.util.Const;
import com.zenronix.wss.util.NullUtil;
import com.zenronix.wss.util.RegexUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FTPClient {

       private static final Log log = LogFactory.getLog("ftpLogger");
       /**
        * Remaining retries for the current thread; each public upload resets it to retryTimes per
        * server, and the private uploads count it down.
        */
       private ThreadLocal<Integer> times = new ThreadLocal<Integer>();
       /**
        * Extra attempts after the first: with 2, a server is tried up to three times before the
        * error is rethrown.
        */
       private int retryTimes;
       /**
        * BINARY when true, ASCII when false, for every upload.
        */
       private Boolean binaryTran;
       /**
        * The key text after the first '@' is that server's remote base path; a key without '@' is
        * used whole.
        */
       private Map<String, FileTransferClient> ftps;
       private RegexUtil regex;
       /**
        * Replaced, not appended to, at the end of each file upload or delete on the calling
        * thread, so it holds only that call's messages.
        */
       private static final ThreadLocal<List<String>> ftpState = new ThreadLocal<List<String>>();
       
       
       
       /**
        * Lets a caller read the messages of the call it just made, as long as it reads them on the
        * same thread.
        */
       public static ThreadLocal<List<String>> getFtpState() {
			return ftpState;
		}

	public void setRetryTimes(int retryTimes) {
              this.retryTimes= retryTimes;
       }
     
     public void setBinaryTran(Boolean binaryTran) {
            this.binaryTran = binaryTran;
     }
     
     public RegexUtil getRegex() {
            return regex;
     }

     /**
      * Supplies the affix pattern used when creating folders; it must be set before any upload
      * that reaches checkAndAddFolder.
      */
     public void setRegex(RegexUtil regex) {
            this.regex = regex;
     }

    /**
      * 上传文件
     * @param virtualPath ftp项目虚拟路径
     * @param oldFileName 原始文件名
     * @param newLocalFilePath 本地文件路径
     * @param isFolder 是否文件夹
     * @param isNew 是否为新文件
     * @return 返回远程文件路径
      */
     public synchronized String ftpFiles(String virtualPath,String oldFileName,String newLocalFilePath,Boolean isFolder,Boolean isNew){
    	 // The returned path comes from the last server whose upload returned, or is an empty
    	 // string if none did or no server is set. Synchronized on the instance, so calls sharing
    	 // these server clients run one at a time.
    	 String remoteFile = "";
    	 //遍历存操作的ftp集合
    	 FileTransferClient ftp=null;
    	 String basePath=null;
    	
    	Set<Entry<String, FileTransferClient>> entries = ftps.entrySet();
    	Iterator<Entry<String, FileTransferClient>> it = entries.iterator();
    	List<String> processStateLog = new ArrayList<String>();
    	String logStr = "";
    	while (it.hasNext()) {
    		Entry<String, FileTransferClient> entry= it.next();
    		basePath = getBasePath(entry);
    		ftp = entry.getValue();
    		// Starts as the failure message and is replaced only when a non-empty remote path
    		// comes back, so an exception leaves the failure text in the list.
    		logStr = "文件："+newLocalFilePath+" 在ftp:"+ftp.getRemoteHost()+":"+ftp.getRemotePort()+" 上传文件失败!";
    		try{
                // Each server starts with a full retry budget.
                times.set(retryTimes);
                remoteFile = ftpFiles(ftp, basePath, virtualPath, oldFileName, newLocalFilePath, isFolder, isNew);
                if(!NullUtil.isNull(remoteFile)){
                    log.info("上传"+remoteFile+"至服务器["+ftp.getRemoteHost()+"]成功！");
                    logStr = "文件："+remoteFile+" 在ftp:"+ftp.getRemoteHost()+":"+ftp.getRemotePort()+" 上传文件成功!";
                }else{
                    log.info("上传"+remoteFile+"至服务器["+ftp.getRemoteHost()+"]失败！");
                }
           } catch (Exception e) {
        	   log.error(e);
           } finally{
        	   // One message per server, added whether the upload succeeded or threw.
        	   processStateLog.add(logStr);
           		try {
						if(ftp.isConnected()) ftp.disconnect();
					} catch (Exception e) {
						log.error("ftp close connection error!", e);
					}
           	}
    	}
    	// Published only after the loop, so the list covers all servers at once.
    	ftpState.set(processStateLog);
		return remoteFile;
       }
 

	private String getBasePath(Entry<String, FileTransferClient> entry) {
		//获得远程基础路径
		String basePath = entry.getKey();
		// Example: key "web1@/data/www" gives "/data/www"; without '@', indexOf returns -1, so
		// substring starts at 0 and keeps the whole key.
		basePath = basePath.substring(basePath.indexOf("@")+1);
		return basePath;
	}
 
     /**
      * Makes one attempt per call; on failure it decrements the thread's retry count and calls
      * itself. It returns only after some attempt succeeds and throws once the count is zero.
      */
     private String ftpFiles(FileTransferClient ftp,
                  String basePath,String virtualPath,String oldFileName,String newLocalFilePath,Boolean isFolder,Boolean isNew)
                  throws Exception {
           boolean flag=false;
           String remoteFile = "";
           String newFilePath="";
           try {
                  //如果未链接ftp则进行连接
                  if (!ftp.isConnected()) {
                         ftp.connect();
                  }
                  File localFile=new File(newLocalFilePath);
                  
                  String absolutePath = localFile.getAbsolutePath();
                  absolutePath = absolutePath.replace(Const.FILE_SEP, "/");
                  // Runs from the first occurrence of virtualPath up to, not including, the last
                  // '/'. Example: "/home/app/web/img/a.png" with "/web" gives "/web/img" and name
                  // "a.png"; basePath "/data" then yields target "/data/web/img/a.png". If
                  // virtualPath does not occur, substring throws and the attempt counts as failed.
                  String oppositePath = absolutePath.substring(absolutePath.indexOf(virtualPath), absolutePath.lastIndexOf("/"));
                  String baseRemoteFilePath=basePath+oppositePath;
                  String newFileName = absolutePath.substring(absolutePath.lastIndexOf("/")+1);
                  newFilePath = baseRemoteFilePath + "/" + newFileName;
                  log.info("##############开始文件上传##############");
                 
                  // A folder is only created (new) or renamed (existing); nothing is uploaded for
                  // it.
                  if(isFolder){
                         if(isNew){
                                ftp.createDirectory(newFilePath);
                                remoteFile = newFilePath;
                         }else{
                                rename(ftp, basePath, virtualPath, oldFileName, newLocalFilePath);
                                remoteFile = newFilePath;
                         }
                  }else{
                         String oldFilePath = baseRemoteFilePath + "/" + oldFileName;
                         // For an existing file whose old name is on the server, the old file is
                         // renamed to the new name first, and the upload then overwrites it.
                         if(!isNew && ftp.exists(oldFilePath)){
                        	 rename(ftp, basePath, virtualPath, oldFileName, newLocalFilePath);
                         }
                         ftp.setContentType(binaryTran?FTPTransferType.BINARY:FTPTransferType.ASCII);
                         // Parent folders must exist before uploadFile, so any that are missing
                         // under basePath are created here.
                         checkAndAddFolder(ftp, basePath, oppositePath);
                         remoteFile = ftp.uploadFile(localFile.getPath(), newFilePath, WriteMode.OVERWRITE);
                         log.info("###########上传的本地文件为:" + newLocalFilePath +" 上传到远程文件为:" + remoteFile);
                  }
                  flag=true;
           } catch (Exception e) {
                  // A failure is retried below while the retry budget lasts; then it is rethrown
                  // wrapped with both paths, and the caller logs it and moves to the next server.
                  if(times.get()<=0)
                         throw new Exception("###########上传失败，本地文件为:" + newLocalFilePath + " 远程文件为:" +newFilePath, e);
           }
           // Reached with flag false only when a failure left budget. Example: retryTimes 2 allows
           // attempts at counts 2, 1 and 0, and the third failure throws.
           if(!flag){
                  //次数减一
                  if(times.get()>0){
                         times.set(times.get()-1);
                         //递归
                         remoteFile = ftpFiles(ftp, basePath, virtualPath, oldFileName, newLocalFilePath, isFolder, isNew);
                  }
           }
           return remoteFile;
     }

	/**重命名远程文件
	 * @param ftp
	 * @param basePath
	 * @param virtualPath
	 * @param oldFileName
	 * @param newLocalFilePath
	 * @throws FTPException
	 * @throws IOException
	 */
	public void rename(FileTransferClient ftp, String basePath,
			String virtualPath, String oldFileName, String newLocalFilePath)
			throws FTPException, IOException {
		//如果未链接ftp则进行连接
		if (!ftp.isConnected()) {
		       ftp.connect();
		}
		File localFile=new File(newLocalFilePath);
		String absolutePath = localFile.getAbsolutePath();
		absolutePath = absolutePath.replace(Const.FILE_SEP, "/");
		// Same derivation as the upload, so the old and new names sit in the same remote folder
		// under basePath.
		String baseRemoteFilePath=basePath+absolutePath.substring(absolutePath.indexOf(virtualPath), absolutePath.lastIndexOf("/"));
		String oldFilePath = baseRemoteFilePath + "/" + oldFileName;
		String newFileName = absolutePath.substring(absolutePath.lastIndexOf("/")+1);
		String newFilePath = baseRemoteFilePath + "/" + newFileName;
		//新旧文件路径不同时才重命名
		if(!oldFilePath.equals(newFilePath)){
		       ftp.rename(oldFilePath,newFilePath);
		       if(log.isDebugEnabled())
		              log.debug("原始文件名："+oldFilePath+" 新文件名："+newFilePath+" 修改成功！");
		}else{
		       if(log.isDebugEnabled())
		              log.debug("文件名相同["+newFilePath+"]，无须执行修改！");
		}
	}
     
     /**
      * FTP删除文件
     * @param path 本机文件路径
     * @param isFolder 是否为文件夹
     * @param virtualPath ftp项目路径
     * @return 是否成功
      */
     public synchronized boolean deleteFtpFile(String path,Boolean isFolder,String virtualPath){
           // Never reset inside the loop, so the result is true if at least one server deleted the
           // path.
           boolean flag=false;
           FileTransferClient ftp=null;
           String basePath=null;
           
           String logStr = "";
           Set<Entry<String, FileTransferClient>> entries = ftps.entrySet();
           Iterator<Entry<String, FileTransferClient>> it = entries.iterator();
           List<String> processStateLog = new ArrayList<String>();
           while (it.hasNext()) {
                  Entry<String, FileTransferClient> entry= it.next();
                  basePath=getBasePath(entry);
                  ftp = entry.getValue();
           
		           try {
		                	File localFile=new File(path);
		                	String absolutePath = localFile.getAbsolutePath();
		                	absolutePath = absolutePath.replace(Const.FILE_SEP, "/");
		             // Unlike the upload, the path runs to its end and so includes the file or
		             // folder name. Example: basePath "/data", path "/home/app/web/img/a.png" and
		             // "/web" give "/data/web/img/a.png".
		             String baseRemoteFilePath=basePath+absolutePath.substring(absolutePath.indexOf(virtualPath));
		             // Set to the failure text before connecting and replaced only after a delete
		             // call returns.
		             logStr = "文件："+baseRemoteFilePath+" 在ftp:"+ftp.getRemoteHost()+":"+ftp.getRemotePort()+" 执行删除失败!";
		                    //如果未链接ftp则进行连接
		                   if (!ftp.isConnected()) {
		                          ftp.connect();
		                   }
		                   // The library call is chosen by the caller's flag, not by what exists
		                   // on the server.
		                   if(isFolder)
		                       	ftp.deleteDirectory(baseRemoteFilePath);
		                   else
		                        ftp.deleteFile(baseRemoteFilePath);
		                   flag=true;
		                   logStr = "文件："+baseRemoteFilePath+" 在ftp:"+ftp.getRemoteHost()+":"+ftp.getRemotePort()+" 执行删除成功!";
		            } catch (Exception e) {
		            	log.error(e);
		            } finally{
		            	processStateLog.add(logStr);
		            	try {
							if(ftp.isConnected()) ftp.disconnect();
						} catch (Exception e) {
							log.error("ftp close connection error!", e);
						}
		            	
		            }
           	}
           	ftpState.set(processStateLog);
           	return flag;
     }
     
     /**
      * 上传文件用于FCKEditor使用
     * @param virtualPath ftp项目虚拟路径
     * @param filePath 文件名称
     * @param inputStream 上传文件输入流
     * @return 返回文件名
      */
     public synchronized String ftpFiles(String virtualPath,String filePath,InputStream inputStream){
    	 // Returns the file name from the last server whose upload returned, or an empty string if
    	 // none did or reading the stream failed. The stream is closed in every case.
    	 String fileName = "";
    	 //遍历存操作的ftp集合
    	 FileTransferClient ftp=null;
    	 String basePath=null;
    	 Set<Entry<String, FileTransferClient>> entries = ftps.entrySet();
    	 Iterator<Entry<String, FileTransferClient>> it = entries.iterator();
    	 byte[] fileData; 
    	 try{
    		 // The stream is read to its end once and the same bytes sent to every server.
    		 fileData = inputStream.readAllBytes();
	    	 while (it.hasNext()) {
	    		 Entry<String, FileTransferClient> entry= it.next();
	    		 basePath = getBasePath(entry);
	    		 ftp = entry.getValue();
	    		 try{
                times.set(retryTimes);
                // Every retry and every server resends the same byte array, since the stream
                // itself is already consumed.
                fileName = ftpFiles(ftp, basePath, virtualPath, filePath, fileData);
                if(!NullUtil.isNull(fileName)){
                    log.info("FCKEditor上传至服务器["+ftp.getRemoteHost()+"]成功！");
                }else{
                    log.info("FCKEditor上传至服务器["+ftp.getRemoteHost()+"]失败！");
                }
	    		 } catch (Exception e) {
	    			 log.error(e);
	    		 } finally {
	    			 // A failure on one server does not stop the others.
	    			 try {
	    				 if(ftp.isConnected()) ftp.disconnect();
	    			 } catch (Exception e) {
	    				 log.error("ftp close connection error!", e);
	    			 }
	    		 }
	    	 }
		} catch (Exception e) {
			log.error(e);
		}finally {
			try {
				inputStream.close();
			} catch (IOException e1) {
				log.error(e1);
			}
		}
		// This method never sets ftpState, so it still holds the previous call's messages.
		return fileName;
    }
     
     /**
      * 上传文件用于FCKEditor使用
     * @param ftp ftp客户端
     * @param basePath 远程基础路径
     * @param virtualPath ftp项目虚拟路径
     * @param filePath 文件名称
     * @param fileData 文件字节数组
     * @return 返回文件名
      * @throws Exception 
      */
     private String ftpFiles(FileTransferClient ftp,
                  String basePath,String virtualPath,String filePath,byte[] fileData)
                  throws Exception {
           // Makes one attempt per call and is retried by recursion like the file upload. The name
           // returned comes from filePath alone, e.g. "/web/img/a.png" gives "a.png", and is
           // reached only after an attempt succeeds.
           boolean flag=false;
           String remoteFile = "";
           OutputStream out=null;
           try {
                  //如果未链接ftp则进行连接
                  if (!ftp.isConnected()) {
                         ftp.connect();
                  }
                  log.info("##############连接ftp["+ftp.getRemoteHost()+"]成功#########################");
                  log.info("##############开始文件上传##############");
                  ftp.setContentType(binaryTran?FTPTransferType.BINARY:FTPTransferType.ASCII);
                  // The part of filePath from virtualPath on is both the folders created and the
                  // upload target under basePath.
                  remoteFile = filePath.substring(filePath.indexOf(virtualPath));
                  checkAndAddFolder(ftp, basePath, remoteFile);
                  remoteFile = basePath + remoteFile;
                  //uploadStream:上传文件
                  out = ftp.uploadStream(remoteFile, WriteMode.OVERWRITE);
                  out.write(fileData);
                  // The transfer completes when the stream is closed, so a failed close fails the upload.
                  out.close();
                  out = null;
                  log.info("###########上传到远程文件为:" + remoteFile);
                  flag=true;
           } catch (Exception e) {
                  // Retried below while the retry budget lasts.
                  if(times.get()<=0)
                         throw e;
           }  finally{
            	try {
                	// Still set only when the upload failed before its own close ended.
                	if(out != null) out.close();
				} catch (Exception e) {
					log.error("ftp close connection error!", e);
				}
           }

           if(!flag){
                  //次数减一
                  if(times.get()>0){
                         times.set(times.get()-1);
                         //递归
                         ftpFiles(ftp, basePath, virtualPath, filePath, fileData);
                  }
           }
           return filePath.substring(filePath.lastIndexOf("/")+1);
     }
     
     /**
     * 自动根据路径创建FTP文件夹，并逐级检查
     * @param virtualPath 相对于基础路径的远程路径
     */
     private void checkAndAddFolder(FileTransferClient ftp, String basePath, String virtualPath) throws IOException, ParseException, FTPException{
    	 // For basePath "/data", splitting "/web/img" gives "", "web" and "img". The loop
    	 // therefore visits "/data", "/data/web" and "/data/web/img", changing into each and
    	 // creating it when the change fails.
    	 String[] files = virtualPath.split("/");
           String file = basePath;
           for(int j = 0; files != null && j < files.length; j++){
                  if(j == 0){
                         file += files[j];
                  }else{
                         file += "/" + files[j];
                  }
                  //跳过.jsp及配置后缀结尾的路径
                  try{
                         // Paths matching the jsp pattern or the injected affix pattern are not
                         // changed into, so they are never created either.
                         if(!RegexUtil.findIgnoreCase("(.jsp)$", file) && !RegexUtil.findIgnoreCase(regex.getAffix().trim(), file)){
                               //切换目录,目录不存在时抛出FTPException
                                ftp.changeDirectory(file);
                         }
                  }catch(FTPException e){
                         // Only an FTPException from changeDirectory leads here; a failure of
                         // createDirectory propagates to the caller's retry.
                         ftp.createDirectory(file);
                         if(log.isDebugEnabled())
                                log.debug("创建文件夹名称为："+file);
                  }
           }
           
     }

	/**
	 * Must be called before any upload or delete, since each one walks this map.
	 */
	public void setFtps(Map<String, FileTransferClient> ftps) {
		this.ftps = ftps;
	}


}
