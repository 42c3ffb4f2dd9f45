package net.ralrazo.LoginPerks.util;

public class Util
{
  /**
   * joins nodes with "." into a data path or permission node, ex:
   * <c>loginperks.users.alice.money_amt</c>
   * 
   * @param nodes
   *          - the nodes, in order
   * @return the joined path
   */
  public static String join(String[] nodes)
  {
    String result = String.join(".", nodes);

    return result;
  }
}
