// Stand-in for the report engine SDK (not served by any registry): a rendered prompt page.
package com.dranetor.sdk.prompting;

public interface IPromptingRenderResult
{
}
