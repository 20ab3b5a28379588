package com.zenvonix.cblib.db.dao;

import android.content.Context;

import com.zenvonix.cblib.common.model.mirror.MirrorFirmware;
import com.zenvonix.cblib.db.AppDbSchema;
import com.zenvonix.cblib.db.DatabaseHolder;
import com.zenvonix.cblib.db.MirrorFirmwareDao;

import java.util.List;

/**
 * Keeps the latest mirror firmware in the MIRROR_FIRMWARE table of the app database: one row at most.
 */
public class FirmwareDao extends DatabaseHolder {

    public FirmwareDao(Context context) {
        super(context);
    }

    private MirrorFirmwareDao getDao() {
        return new AppDbSchema(getWritableDatabase()).newSession().getMirrorFirmwareDao();
    }

    /** The stored firmware, or null when none was saved. */
    public MirrorFirmware getFirmware() {
        List<MirrorFirmware> firmwares = getDao().loadAll();
        return firmwares.isEmpty() ? null : firmwares.get(0);
    }

    /** Replaces the stored firmware with this one. */
    public void saveFirmware(MirrorFirmware firmware) {
        MirrorFirmwareDao dao = getDao();
        dao.deleteAll();
        dao.insert(firmware);
    }

    public void updateFirmware(MirrorFirmware firmware) {
        getDao().update(firmware);
    }
}
