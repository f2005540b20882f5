/*
 * Wraps one app-wide SharedPreferences file behind static helpers that read and write strings,
 * booleans and integers, and defines the key names those helpers are called with.
 * inicializaSharedPreferences must run before any helper, because every helper dereferences the
 * static mSharedPref. After that, every caller shares the same instance. Writes use apply(), so
 * later reads see them at once while the disk write happens in the background.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefe {

    /**
     * Stays null until inicializaSharedPreferences runs; calling any reader or writer before then
     * throws NullPointerException.
     */
    private static SharedPreferences mSharedPref;

    //Impeding creation.
    private SharedPrefe(){}

    /**
     * Only the first call has any effect; later calls keep the instance opened from the first
     * context. The file is named after the package and opened with MODE_PRIVATE, so any context
     * from this app reaches the same file.
     */
    public static void inicializaSharedPreferences(Context context){
        if(mSharedPref == null)
        {
            mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
    }

    //Strings shared preferences
    public static String leituraStringSD(String idCampo, String padrao) {
        // Returns padrao when the key is absent. If the key holds a value of another type,
        // getString throws ClassCastException.
        return mSharedPref.getString(idCampo, padrao);
    }
     public static void atualizaStringSD(String idCampo, String valorCampo) {
        // Each write opens its own editor for a single key, so several updates in a row are never
        // applied as one batch.
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putString(idCampo, valorCampo);
        prefsEditor.apply();
    }

    //BooleansSharedPreferences
    public static boolean leituraBooleanSD(String idCampo, boolean padrao){
        return mSharedPref.getBoolean(idCampo, padrao);
    }

    public static void atualizaBooleanSD(String idCampo, boolean valorBoleano){
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        prefsEditor.putBoolean(idCampo, valorBoleano);
        prefsEditor.apply();
    }

    //Inteiros SharedPreferences
    public static Integer leituraIntSD(String idCampo, int padrao){
        // The stored int is boxed into an Integer, and padrao is returned when the key is missing.
        return mSharedPref.getInt(idCampo, padrao);
    }

    public static void atualizaIntSD(String idCampo, Integer valorInteiro){
        SharedPreferences.Editor prefsEditor = mSharedPref.edit();
        // valorInteiro is unboxed here, so passing null throws NullPointerException.
        prefsEditor.putInt(idCampo, valorInteiro);
        prefsEditor.apply();
    }

    //Strings que identificam os sharedPreferences
    public static final String TIPOVENDEDOR = "TIPOVENDEDOR";
    /**
     * The value saved on disk is keyed by the string, not by the constant's name; TEM_AUTORIZACAO,
     * for instance, is stored under "TEMM_AUTORIZACAO". Changing a string here loses access to
     * data already saved under the old key.
     */
    public static final String TEM_AUTORIZACAO = "TEMM_AUTORIZACAO";
    public static final String TEM_ASSINATURA = "TEM_ASSINATURA";
    public static final String TABELA_VALOR_INTERNO = "CLIENTE_TABELA_VALOR_INTERNO";
    public static final String TIPO_PEDIDO_MINIMO_ = "TIPO_PEDIDO_MINIMO_";
    public static final String TIPO_PEDIDO_MINIMO_INTERNO = "TIPO_PEDIDO_MINIMO_INTERNO";
    public static final String DATAATUALIZACAOIMAGEM = "DATAATUALIZACAOIMAGEM";
    public static final String CLIENTESRETORNO = "CLIENTESRETORNO";
    public static final String ARRUMA_DOCUMENTOS = "ARRUMA_DOCUMENTOS";
    public static final String ARQUIVOPDF = "ARQUIVOPDF";
    public static final String LISTA_CONJUNTOS_VENDA = "LISTA_CONJUNTOS_VENDASA_";
    /**
     * This constant holds the same string as TEM_ASSINATURA, so both constants read and write one
     * shared entry.
     */
    public static final String TEM_ASSINATURA_BOTAO = "TEM_ASSINATURA";
    public static final String HTMLCONTROLE = "HTMLTIPOCONTROLE";
    public static final String HTMLMOSTRACOLABORADOR = "HTMLMOSTRACOLABORADOR";
    public static final String HTMLMOSTRADESCONTO = "HTMLMOSTRADESCONTO";
    public static final String HTMLMOSTRAOBSERVACAO = "HTMLMOSTRAOBSERVACAO";
    public static final String CALCULAIMPOSTOS = "CALCULAIMPOSTOS";
    public static final String ESTILO_PREVIA = "ESTILO_PREVIA";
    public static final String CND_PDA_ATIVA = "CND_PDA_ATIVA";
    public static final String PRODUTOSBUSCACONJUNTA = "PRODUTOSBUSCACONJUNTA";
    public static final String PRODUTOSRETORNO = "PRODUTOSRETORNO";
    public static final String FRETE_CONTROLE = "FRETE_CONTROLE";
    public static final String FRETE_CONTROLE_INTERNO = "FRETE_CONTROLE_INTERNO";
    public static final String INT_COLABORADOR = "INTERNO_COLABORADOR_UNICO";
    /**
     * Each numbered IDCAMPO constant maps to the key string shown; readers and writers must use
     * the same constant to reach the same value.
     */
    public static final String IDCAMPO01 = "COLABORADORTELEFONE";
    public static final String IDCAMPO02 = "BLOQUEARESTOQUEZERO";
    public static final String IDCAMPO03 = "SOLICITACOMBINACAOPRODUTO";
    public static final String IDCAMPO04 = "UTILIZATESTESDESCONTO";
    public static final String IDCAMPO05 = "UTILIZAFLEX";
    public static final String IDCAMPO06 = "FORCASINCRONIZACAO";
    public static final String IDCAMPO07 = "CLIENTEATRASADOTESTES";
    public static final String IDCAMPO08 = "BLOQUEIAUNITARIOPEDIDO";
    public static final String ORDENACAO_COMBINACAO = "ORDENACAO_COMBINACAO";
    public static final String FORMATACAO2 = "FORMATACAO2";
    public static final String PRD_MOSTRA_INATIVO = "PRD_MOSTRA_INATIVO";
    public static final String PRDSQCOMBINACAO = "PRDSQCOMBINACAO";
    public static final String PRODUTOSORDEMESPECIAL = "PRODUTOSODEMESPECIAL";
    public static final String PRODUTOSMOSTRACONTROLE = "PRODUTOSMOSTRACONTROLE";
    public static final String PRODUTOSMOSTRAALTERNATIVO = "PRODUTOSMOSTRAALTERNATIVO";
    public static final String PRODUTOSMOSTRAESTRUTURADO = "PRODUTOSMOSTRAESTRUTURADO";
    public static final String CARREGA_PRODUTOS_PEDIDO = "CARREGA_PRODUTOS_PEDIDO";
    public static final String SALVA_PRODUTOS_OPCOES = "SALVA_PRODUTOS_OPCOES";
    public static final String PESO_PEDIDO = "PESO_PEDIDO";
    public static final String CONTROLEEMPRESA = "CONTROLEEMPRESA";
    public static final String LIMPA_ORDENACAO02 = "LIMPAORDENACAO02";
    public static final String INTERNO_REQUISICAO = "INTERNO_REQUISICAO";
    public static final String INTERNO_ORDEM = "INTERNO_ORDEM";
    public static final String INTERNO_CONTROLESALDO = "INTERNO_CONTROLESALDO";
    public static final String INT_COLABORADOR_ADICIONAL = "INTERNO_COLABORADOR_ADICIONAL";
    public static final String INTERNO_BANCOTEMIMAGEM = "INTERNO_BANCOTEMIMAGEM";
    public static final String INTERNO_CLIENTE_NOVO_CONTROLE = "INTERNO_CLIENTE_NOVO_CONTROLE";
    public static final String INTERNO_CARREGA_PEDIDOS = "INTERNO_CARREGA_PEDIDOS";
    public static final String INTERNO_CARREGA_PRODUTOS_PEDIDO = "INTERNO_CARREGA_PRODUTOS_PEDIDO";
    public static final String INTERNO_CLIENTE_NOVO_HABILITADO = "INTERNO_CLIENTE_NOVO_HABILITADO";
    public static final String BANCOTEMIMAGEM = "BANCOTEMIMAGEM";
    public static final String HISTORICORETORNOINT = "HISTORICORETORNOINT";
}
