/*
 * Holds one meeting record as six independent String properties, each with a plain getter and
 * setter; nothing is computed, validated or linked between fields, so callers may fill them in any
 * order.
 */
package zuo.biao.library.model;

public class MeetingModel {

    /**
     * Every field stays null until its setter runs, and the setters store whatever they receive,
     * including null or empty text, so readers must handle both.
     */
    private String dateDuring;
    private String meetingRoom;
    private String setter;
    private String meetingId;
    private String address;
    private String nowStates;

    public String getDateDuring() {
        return dateDuring;
    }

    public void setDateDuring(String dateDuring) {
        this.dateDuring = dateDuring;
    }

    public String getMeetingRoom() {
        return meetingRoom;
    }

    public void setMeetingRoom(String meetingRoom) {
        this.meetingRoom = meetingRoom;
    }

    public String getSetter() {
        return setter;
    }

    public void setSetter(String setter) {
        this.setter = setter;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNowStates() {
        return nowStates;
    }

    public void setNowStates(String nowStates) {
        this.nowStates = nowStates;
    }
}
