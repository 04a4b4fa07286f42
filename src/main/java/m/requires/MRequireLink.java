package m.requires;

/**
 * Связь требования с другим требованием reqTo. В списке getLinks() требования reqTo - цель связи,
 * в списке getLinksTo() - требование, которое ссылается на данное.
 */
public class MRequireLink
{
  private Require reqTo=null;

  public MRequireLink()
  {
  }

  public void setReqTo(Require value)
  {
    reqTo=value;
  }

  public Require getReqTo()
  {
    return reqTo;
  }

  /**
   * Своего имени у связи нет: это имя связанного требования
   */
  public String getName()
  {
    return reqTo.getName();
  }
}
