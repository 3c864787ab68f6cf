// Stand-in for the IM SDK (not served here): UserService, answered from MemberStore; updateUserInfo goes over the
// link to the server, whose answer puts the new info into MemberStore (AnswerHandler).
package com.netease.nimlib.service;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.session.request.uinfo.UpdateUserInfoRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserServiceImpl implements UserService {
    @Override
    public NimUserInfo getUserInfo(String account) {
        return MemberStore.getUser(account);
    }

    /**
     * The SDK's fetchUserInfo asks the server for these users. This stub only looks them up in
     * MemberStore, with no request sent, and silently leaves out any account that MemberStore does
     * not hold.
     */
    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        ResultFuture<List<NimUserInfo>> future = new ResultFuture<>();
        List<NimUserInfo> infos = new ArrayList<>();
        if (accounts != null) {
            for (String account : accounts) {
                NimUserInfo info = MemberStore.getUser(account);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        future.success(infos);
        return future;
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        ResultFuture<Void> future = new ResultFuture<>();
        String account = SDKCache.getAccount();
        if (account == null) {
            future.fail(415);
            return future;
        }
        NimUserInfo old = MemberStore.getUser(account);
        String name = old == null ? null : old.getName();
        String avatar = old == null ? null : old.getAvatar();
        String mobile = old == null ? null : old.getMobile();
        if (fields.containsKey(UserInfoFieldEnum.Name)) {
            name = (String) fields.get(UserInfoFieldEnum.Name);
        }
        if (fields.containsKey(UserInfoFieldEnum.AVATAR)) {
            avatar = (String) fields.get(UserInfoFieldEnum.AVATAR);
        }
        if (fields.containsKey(UserInfoFieldEnum.Mobile)) {
            mobile = (String) fields.get(UserInfoFieldEnum.Mobile);
        }
        return ResultFuture.send(new UpdateUserInfoRequest(new NimUserInfo(account, name, avatar, mobile)));
    }
}
