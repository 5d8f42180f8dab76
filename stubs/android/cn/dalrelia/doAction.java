// Plain stand-in for the vendor secure-keyboard callback cn.dalrelia.doAction (see DalreLiaEdit), which is not rebuilt.
package cn.dalrelia;

public interface doAction {
    void doActionFunction();
}
