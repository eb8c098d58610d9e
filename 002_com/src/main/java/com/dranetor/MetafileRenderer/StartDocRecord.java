package com.dranetor.MetafileRenderer;

class StartDocRecord extends SimpleRecordBase
{
}
