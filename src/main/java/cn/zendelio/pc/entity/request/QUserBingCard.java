/*
 * Mutable request body linking a user number to a card number, both null until set.
 */
package cn.zendelio.pc.entity.request;

public class QUserBingCard {

    private String UserNo;
    private String CardNo;

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }
}
