package com.zenvonix.cblib.socket.tcp.server.state;

// 服务器状态
public enum ServerState {
    // 创建
    Created,
    // 关闭
    Closed,
    // 侦听
    Listening,
}
