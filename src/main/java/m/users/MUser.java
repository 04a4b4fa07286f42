package m.users;

/**
 * Пользователь системы (его системное имя из базы данных).
 */
public class MUser
{
  private String sysName;

  public MUser(String sysName)
  {
    this.sysName=sysName;
  }

  public String getSysName()
  {
    return sysName;
  }

  /**
   * Пользователи равны, если равны их системные имена
   */
  public boolean equals(MUser user)
  {
    return user!=null && (sysName==null ? user.getSysName()==null : sysName.equals(user.getSysName()));
  }
}
