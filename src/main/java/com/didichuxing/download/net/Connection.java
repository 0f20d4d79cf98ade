package com.didichuxing.download.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * 下载网络
 */
public interface Connection {

    /**
     * 建立连接
     *
     * @param head 是否使用head方式
     * @throws IOException connection failed
     */
    void connect(boolean head) throws IOException;

    /**
     * 获取下载文件内容长度
     */
    int getContentLength();

    /**
     * 服务器连接是否成功
     */
    boolean isSuccessful();

    /**
     * 获取输入流
     *
     * @return 输入流
     */
    InputStream getInputStream() throws IOException;

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 创建连接的工厂
     */
    interface ConnectionFactory {
        /**
         * start and end are byte offsets for a ranged request; both 0 means the whole file.
         */
        Connection create(String url, long start, long end);
    }
}
