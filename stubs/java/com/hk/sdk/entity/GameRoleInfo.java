// Stand-in for the HK union SDK's role report (the SDK can't be had): the fields as JSON, and the
// report kind that the Builder method gives.
package com.hk.sdk.entity;

import org.json.JSONObject;

public class GameRoleInfo extends JsonEntity {
    public static final String KIND_NONE = "none";
    public static final String KIND_CREATE = "create";
    public static final String KIND_ENTER_GAME = "enter_game";
    public static final String KIND_LEVEL_UP = "level_up";
    public static final String KIND_EXIT = "exit";
    public static final String KIND_UPDATE = "update";

    private final String kind;

    private GameRoleInfo(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    public JSONObject toJson() {
        return data;
    }

    public void setRoleId(String roleId) {
        put("role_id", roleId);
    }

    public void setRoleName(String roleName) {
        put("role_name", roleName);
    }

    public void setRoleLevel(int roleLevel) {
        put("role_level", roleLevel);
    }

    public void setServerId(String serverId) {
        put("server_id", serverId);
    }

    public void setServerName(String serverName) {
        put("server_name", serverName);
    }

    public void setRoleAvatar(String roleAvatar) {
        put("role_avatar", roleAvatar);
    }

    public void setRoleGender(int roleGender) {
        put("role_gender", roleGender);
    }

    public void setRolePower(long rolePower) {
        put("role_power", rolePower);
    }

    public void setRoleCreateTime(long roleCreateTime) {
        put("role_create_time", roleCreateTime);
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        put("role_level_up_time", roleLevelUpTime);
    }

    public void setVip(int vip) {
        put("vip", vip);
    }

    public void setGuildId(String guildId) {
        put("guild_id", guildId);
    }

    public void setGuildName(String guildName) {
        put("guild_name", guildName);
    }

    public void setGuildPosition(String guildPosition) {
        put("guild_position", guildPosition);
    }

    public void setGoldBalance(long goldBalance) {
        put("gold_balance", goldBalance);
    }

    public void setGemBalance(long gemBalance) {
        put("gem_balance", gemBalance);
    }

    public void setPointBalance(int pointBalance) {
        put("point_balance", pointBalance);
    }

    public static class Builder {
        public static GameRoleInfo build() {
            return new GameRoleInfo(KIND_NONE);
        }

        public static GameRoleInfo createRoleBuild() {
            return new GameRoleInfo(KIND_CREATE);
        }

        public static GameRoleInfo enterGameBuild() {
            return new GameRoleInfo(KIND_ENTER_GAME);
        }

        public static GameRoleInfo roleLevelUpBuild() {
            return new GameRoleInfo(KIND_LEVEL_UP);
        }

        public static GameRoleInfo roleExitUpBuild() {
            return new GameRoleInfo(KIND_EXIT);
        }

        public static GameRoleInfo updateRoleBuild() {
            return new GameRoleInfo(KIND_UPDATE);
        }
    }
}
